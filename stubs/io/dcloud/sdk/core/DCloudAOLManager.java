// Stand-in for the ad aggregation core: its entry point. Keeps the init config, the personal-ad and
// privacy settings (in SharedPreferences) and the adapters it created, which get those settings.
package io.dcloud.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import io.dcloud.sdk.core.adapter.IAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DCloudAOLManager {
    private static final String PREFS = "dcloud_aol_core";
    private static final Map<String, String> ADAPTER_CLASSES = new HashMap<>();

    static {
        ADAPTER_CLASSES.put("bd", "io.dcloud.sdk.poly.adapter.bd.BDAdAdapter");
        ADAPTER_CLASSES.put("gdt", "io.dcloud.sdk.poly.adapter.gdt.GDTADAdapter");
        ADAPTER_CLASSES.put("ks", "io.dcloud.sdk.poly.adapter.ks.KSADAdapter");
        ADAPTER_CLASSES.put("sgm", "io.dcloud.sdk.poly.adapter.sgm.SGMADAdapter");
        ADAPTER_CLASSES.put("gm", "io.dcloud.sdk.poly.adapter.gm.DGMAdAdapter");
    }

    /** Provider name -> its adapter, or null when its class is missing or unsupported here. */
    private static final Map<String, IAdAdapter> adapters = new HashMap<>();
    private static InitConfig initConfig;

    public static synchronized void init(Context context, InitConfig config) {
        initConfig = config == null ? new InitConfig() : config;
    }

    public static synchronized boolean isInit() {
        return initConfig != null;
    }

    public static synchronized InitConfig getInitConfig() {
        return initConfig;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True (personalized ads allowed) until set otherwise. */
    public static boolean getPersonalAd(Context context) {
        return prefs(context).getBoolean("personalAd", true);
    }

    public static void setPersonalAd(Context context, boolean personalAd) {
        prefs(context).edit().putBoolean("personalAd", personalAd).apply();
        for (IAdAdapter adapter : createdAdapters()) {
            try {
                adapter.setPersonalAd(personalAd);
            } catch (Throwable ignored) {
            }
        }
    }

    /** Stores the JSON (keys: see PrivacyConfig) and hands the parsed config to the created adapters. */
    public static void updatePrivacyConfig(Context context, JSONObject json) {
        if (json == null) {
            return;
        }
        prefs(context).edit().putString("privacyConfig", json.toString()).apply();
        PrivacyConfig config = new PrivacyConfig(json);
        for (IAdAdapter adapter : createdAdapters()) {
            try {
                adapter.updatePrivacyConfig(config);
            } catch (Throwable ignored) {
            }
        }
    }

    /** The stored privacy config, or null when none was set. */
    public static PrivacyConfig getPrivacyConfig(Context context) {
        String stored = prefs(context).getString("privacyConfig", null);
        if (stored == null) {
            return null;
        }
        try {
            return new PrivacyConfig(new JSONObject(stored));
        } catch (JSONException e) {
            return null;
        }
    }

    private static synchronized List<IAdAdapter> createdAdapters() {
        List<IAdAdapter> list = new ArrayList<>();
        for (IAdAdapter adapter : adapters.values()) {
            if (adapter != null) {
                list.add(adapter);
            }
        }
        return list;
    }

    /**
     * The provider's adapter, created on first use by class name and given the current personal-ad
     * and privacy settings; null for an unknown provider, a class that is not on the classpath (or
     * whose SDK is not) and an adapter that does not support this device.
     */
    static synchronized IAdAdapter getAdapter(Context context, String provider) {
        if (adapters.containsKey(provider)) {
            return adapters.get(provider);
        }
        IAdAdapter adapter = null;
        String className = ADAPTER_CLASSES.get(provider);
        if (className != null) {
            try {
                adapter = (IAdAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
                if (adapter.isSupport()) {
                    adapter.setPersonalAd(getPersonalAd(context));
                    PrivacyConfig config = getPrivacyConfig(context);
                    if (config != null) {
                        adapter.updatePrivacyConfig(config);
                    }
                } else {
                    adapter = null;
                }
            } catch (Throwable t) {
                adapter = null;
            }
        }
        adapters.put(provider, adapter);
        return adapter;
    }

    public static class InitConfig {
        private String appId;
        private String adId;

        public InitConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public InitConfig setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public String getAdId() {
            return adId;
        }
    }

    /**
     * What the host lets the ad SDKs collect. JSON keys (booleans, default true unless noted):
     * canGetInstallAppList, canUseLocation, canUseStorage, canGetRunningApps, canUsePhoneState,
     * canGetOAID, canGetMacAddress, canGetAndroidId, canUseWifiState, canGetIP, canUseSensor,
     * canUseSimOperator, canUseRecordPermission, adult, gdtAgreeStrategy (default false), and
     * userPrivacyConfig (an object of extra keys).
     */
    public static class PrivacyConfig {
        private final JSONObject json;

        public PrivacyConfig(JSONObject json) {
            this.json = json == null ? new JSONObject() : json;
        }

        private boolean can(String key) {
            return json.optBoolean(key, true);
        }

        public boolean isCanGetInstallAppList() {
            return can("canGetInstallAppList");
        }

        public boolean isCanUseLocation() {
            return can("canUseLocation");
        }

        public boolean isCanUseStorage() {
            return can("canUseStorage");
        }

        public boolean isCanGetRunningApps() {
            return can("canGetRunningApps");
        }

        public boolean isCanUsePhoneState() {
            return can("canUsePhoneState");
        }

        public boolean isCanGetOAID() {
            return can("canGetOAID");
        }

        public boolean isCanGetMacAddress() {
            return can("canGetMacAddress");
        }

        public boolean isCanGetAndroidId() {
            return can("canGetAndroidId");
        }

        public boolean isCanUseWifiState() {
            return can("canUseWifiState");
        }

        public boolean isCanGetIP() {
            return can("canGetIP");
        }

        public boolean isCanUseSensor() {
            return can("canUseSensor");
        }

        public boolean isCanUseSimOperator() {
            return can("canUseSimOperator");
        }

        public boolean isCanUseRecordPermission() {
            return can("canUseRecordPermission");
        }

        public boolean isAdult() {
            return can("adult");
        }

        public boolean isGDTAgreeStrategy() {
            return json.optBoolean("gdtAgreeStrategy", false);
        }

        public JSONObject userPrivacyConfig() {
            return json.optJSONObject("userPrivacyConfig");
        }
    }
}
