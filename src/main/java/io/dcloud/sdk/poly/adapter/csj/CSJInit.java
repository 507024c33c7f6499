/*
 * Runs the ad SDK's one-time initialisation for the loaders in this package and passes the app's
 * privacy settings to it. Loaders call init with a callback. The first call that finds the SDK
 * neither ready nor already starting builds a config and starts the SDK on the main thread, while
 * later calls only queue their callback. When the SDK's start callback fires, dispatchInitResult
 * clears the initializing flag and replays the outcome to every queued callback. customController
 * answers the SDK's data-access questions from the privacyConfig stored by updatePrivacyConfig,
 * and falls back to the SDK's defaults while none is set.
 */
package io.dcloud.sdk.poly.adapter.csj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.util.AdUtil;
import io.dcloud.sdk.core.util.LoadAppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CSJInit {
    /**
     * Lazily created shared instance, returned by getInstance.
     */
    public static CSJInit instance;
    /**
     * Set from providerName on each initSdk call and passed into the SDK config.
     */
    public boolean useMediation = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the first queuing init call until dispatchInitResult runs, and changed only under
     * the pendingCallbacks lock, so one start attempt schedules one initSdk.
     */
    public volatile boolean initializing = false;

    /**
     * Callbacks waiting for the current start attempt. Guarded by its own monitor and emptied on
     * each dispatch.
     */
    public final ArrayList<TTAdSdk.InitCallback> pendingCallbacks = new ArrayList<>();

    public CSJInit() {
    }

    /**
     * The second null check runs under the class lock, so a thread that waited on the lock reuses
     * the instance another thread just built.
     */
    public static CSJInit getInstance(){
        if (instance == null) {
            synchronized (CSJInit.class) {
                if (instance == null) {
                    instance = new CSJInit();
                }
            }
        }
        return instance;
    }

    /**
     * The callback fires at once when the SDK already reports success, or with code -9999 and an
     * empty message when appId is empty. Otherwise it fires later with the SDK's start result. A
     * null callback is simply not queued.
     */
    public void init(Context context, String appId, String providerName, TTAdSdk.InitCallback onInitCallback){
        if (TTAdSdk.isInitSuccess()) {
            if (onInitCallback != null) {
                onInitCallback.success();
            }
            return;
        }

        if (TextUtils.isEmpty(appId)){
            if (onInitCallback != null) {
                onInitCallback.fail(-9999, "");
            }
            return;
        }

        // Queue the callback; only the first caller starts the SDK initialisation
        synchronized (pendingCallbacks) {
            if(onInitCallback != null) {
                pendingCallbacks.add(onInitCallback);
            }
            // A start is already in flight and its dispatch will serve the queued callback, so no
            // second initSdk is scheduled.
            if(initializing){
                return;
            }
            initializing = true;
        }

        // The privacy config is stored before the SDK starts, so customController has it when the
        // SDK first asks. A null result keeps any earlier config.
        updatePrivacyConfig(AdUtil.getDCloudPrivacyConfig(context));
        // SDK init runs on the main thread: directly when already there, otherwise posted to
        // mainHandler, in which case init returns before initSdk has run.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            initSdk(context, appId, providerName);
        } else {
            mainHandler.post(() -> initSdk(context, appId, providerName));
        }
    }

    /**
     * Pushes a new personal-ads flag to the SDK, encoded as at init: true becomes "1" and false
     * becomes "0".
     */
    public void setPersonalAd(boolean isPersonalAd) {
        TTAdConfig adConfig = new TTAdConfig.Builder()
                .data(buildPersonalAdConfig(isPersonalAd ? "1" : "0"))
                .build();
        TTAdSdk.updateAdConfig(adConfig);
    }

    public final void initSdk(Context context, String appId, String providerName){
        // Mediation is enabled only for the provider name "gm", compared ignoring case, so "GM"
        // also matches.
        useMediation = "gm".equalsIgnoreCase(providerName);
        // The personal-ads flag is read from AdUtil at this moment, and customController is
        // attached so the SDK consults the privacy answers below.
        TTAdConfig ttAdInitConfig = new TTAdConfig.Builder()
                .appId(appId)
                .appName(LoadAppUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .useMediation(useMediation)
                .data(buildPersonalAdConfig(AdUtil.getPersonalAd(context) ? "1" : "0"))
                .customController(customController)
                .build();

        // init comes before start. The start callback, not init, reports the outcome that is
        // relayed to the queued callbacks.
        TTAdSdk.init(context, ttAdInitConfig);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                dispatchInitResult(CSJInit.this, true, 0, "");
            }

            @Override
            public void fail(int code, String msg) {
                dispatchInitResult(CSJInit.this, false, code, msg);
            }
        });
    }

    /**
     * Static so the anonymous Callback can pass in its owner. The queue is copied and cleared
     * under the lock and the callbacks run after the lock is released, so a callback that calls
     * init again neither blocks on the lock nor gets wiped by the clear.
     */
    public static void dispatchInitResult(CSJInit init, boolean success, int code, String msg) {
        ArrayList<TTAdSdk.InitCallback> callbacks;
        synchronized (init.pendingCallbacks) {
            // Cleared first so that an init call after a failed start schedules a new start.
            init.initializing = false;
            callbacks = new ArrayList<>(init.pendingCallbacks);
            init.pendingCallbacks.clear();
        }
        for (TTAdSdk.InitCallback callback : callbacks) {
            if (success) {
                callback.success();
            } else {
                callback.fail(code, msg);
            }
        }
    }

    /**
     * Latest non-null privacy settings, read by every customController method.
     */
    public DCloudAOLManager.PrivacyConfig privacyConfig;
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig config) {
        if(config == null){
            return;
        }
        this.privacyConfig = config;
    }

    /**
     * Produces a one-element JSON array: for example "1" gives
     * [{"name":"personal_ads_type","value":"1"}]. Returns an empty string if building the JSON
     * throws.
     */
    public static String buildPersonalAdConfig(String personalAdsType) {
        try {
            JSONObject item = new JSONObject();
            item.put("name", "personal_ads_type");
            item.put("value", personalAdsType);

            JSONArray configArray = new JSONArray();
            configArray.put(item);

            return configArray.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each answer defers to the SDK's default while privacyConfig is null, and otherwise follows
     * the matching privacy flag.
     */
    public final TTCustomController customController = new TTCustomController() {
        @Override
        public boolean isCanUseWifiState() {
            if(privacyConfig == null){
                return super.isCanUseWifiState();
            }
            return privacyConfig.isCanUseWifiState();
        }

        // When the MAC address is not allowed, a fixed constant string is returned instead of the
        // default lookup.
        @Override
        public String getMacAddress() {
            if(privacyConfig == null){
                return super.getMacAddress();
            }
            if(privacyConfig.isCanGetMacAddress()){
                return super.getMacAddress();
            }
            return "02:00:00:00:00:00";
        }

        @Override
        public boolean isCanUsePhoneState() {
            if(privacyConfig == null){
                return super.isCanUsePhoneState();
            }
            return privacyConfig.isCanUsePhoneState();
        }

        // When the OAID is not allowed, a fixed constant string is returned instead of the default
        // lookup.
        @Override
        public String getDevOaid() {
            if(privacyConfig == null){
                return super.getDevOaid();
            }
            if(privacyConfig.isCanGetOAID()) {
                return super.getDevOaid();
            }
            return "00000000-0000-0000-0000-000000000000";
        }

        @Override
        public boolean isCanUseWriteExternal() {
            if(privacyConfig == null){
                return super.isCanUseWriteExternal();
            }
            return privacyConfig.isCanUseStorage();
        }

        @Override
        public boolean isCanUseLocation() {
            if(privacyConfig == null){
                return super.isCanUseLocation();
            }
            return privacyConfig.isCanUseLocation();
        }

        @Override
        public boolean isCanUseAndroidId() {
            if(privacyConfig == null){
                return super.isCanUseAndroidId();
            }
            return privacyConfig.isCanGetAndroidId();
        }


        @Override
        public boolean isCanUsePermissionRecordAudio() {
            if(privacyConfig == null) {
                return super.isCanUsePermissionRecordAudio();
            }
            return privacyConfig.isCanUseRecordPermission();
        }

        @Override
        public boolean alist() {
            if(privacyConfig == null) {
                return super.alist();
            }
            return privacyConfig.isCanGetInstallAppList();
        }

        // Builds a fresh map on each call. It is empty while privacyConfig is null; otherwise it
        // holds "uip" as 1 or 0 from isCanGetIP plus every key of userPrivacyConfig(). A JSON key
        // named "uip" overwrites the first entry because it is put later.
        @Override
        public Map<String, Object> userPrivacyConfig() {
            Map<String, Object> config = new HashMap<>();
            if(privacyConfig != null) {
                config.put("uip", privacyConfig.isCanGetIP()?1:0);
                JSONObject json = privacyConfig.userPrivacyConfig();
                if(json != null && json.length() > 0) {
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        config.put(key, json.opt(key));
                    }
                }
            }
            return config;
        }
    };
}
