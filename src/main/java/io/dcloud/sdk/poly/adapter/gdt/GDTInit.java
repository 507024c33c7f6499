/*
 * Sets up the ad SDK once per process before any loader uses it. A shared instance comes from
 * getInstance. init maps the privacy config from AdUtil into GlobalSetting, then calls
 * GDTAdSdk.initWithoutStart, and the initialized flag makes later calls return at once. Each
 * loader calls GDTAdSdk.start itself when it loads.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.util.AdUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class GDTInit {

    public static GDTInit instance;

    public GDTInit() {
    }

    public static GDTInit getInstance() {
        if (instance == null) {
            synchronized (GDTInit.class) {
                if (instance == null) {
                    instance = new GDTInit();
                }
            }
        }
        return instance;
    }

    /**
     * Set only after a non-empty app ID has reached initWithoutStart, so a call with an empty ID
     * does not block a later call that has a real one.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public String init(Context ctx, String appID) {
        // Once initialized, this returns an empty string instead of the app ID and skips the
        // personalized-ad update below.
        if (initialized.get()) {
            return "";
        }
        if (!TextUtils.isEmpty(appID)) {
            setCustomPermission(AdUtil.getDCloudPrivacyConfig(ctx));
            // 关闭转化优化回传
            HashMap<String, Boolean> convOptimizeInfo = new HashMap<>();
            convOptimizeInfo.put("hieib", false);
            GlobalSetting.setConvOptimizeInfo(convOptimizeInfo);
            GDTAdSdk.initWithoutStart(ctx, appID);
            initialized.set(true);
        }
        // Runs even when appID is empty, so the personalized state is set while the SDK itself
        // stays uninitialized.
        setPersonalAd(AdUtil.getPersonalAd(ctx));
        return appID;
    }

    public void setCustomPermission(DCloudAOLManager.PrivacyConfig privacyConfig) {
        // A null config leaves every GlobalSetting untouched, including the
        // personalization-unrelated collection switches.
        if (privacyConfig == null) {
            //DCloudAOLManager未进行privacyConfig 设置
            return;
        }
        HashMap<String, Boolean> agreeReadPrivacyInfo = new HashMap<>();
        agreeReadPrivacyInfo.put("mac_address", privacyConfig.isCanGetMacAddress());
        agreeReadPrivacyInfo.put("android_id", privacyConfig.isCanGetAndroidId());
        agreeReadPrivacyInfo.put("device_id", privacyConfig.isCanUsePhoneState());
        agreeReadPrivacyInfo.put("oaid", privacyConfig.isCanGetOAID());
        agreeReadPrivacyInfo.put("cell_id", privacyConfig.isCanUseLocation());
        agreeReadPrivacyInfo.put("ssid", privacyConfig.isCanUseWifiState());
        agreeReadPrivacyInfo.put("bssid", privacyConfig.isCanUseWifiState());
        agreeReadPrivacyInfo.put("mipaddr", privacyConfig.isCanGetIP());
        agreeReadPrivacyInfo.put("wipaddr", privacyConfig.isCanGetIP());
        // With the agree strategy on, taid and oaid are forced off, overriding the OAID permission
        // set just above.
        if (privacyConfig.isGDTAgreeStrategy()) {
            agreeReadPrivacyInfo.put("taid", false);//关闭taid
            agreeReadPrivacyInfo.put("oaid", false);//关闭OAID
        }
        JSONObject objUserPrivacyConf = privacyConfig.userPrivacyConfig();
        if (objUserPrivacyConf != null && objUserPrivacyConf.length() > 0) {
            Iterator<String> iterator = objUserPrivacyConf.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // User keys are written last, so they override any earlier entry, including the
                // forced-off taid and oaid: {"oaid": true} with the agree strategy on leaves oaid
                // true. A value optBoolean cannot read as a boolean, such as "yes", becomes true.
                agreeReadPrivacyInfo.put(key, objUserPrivacyConf.optBoolean(key, true));
            }
        }
        GlobalSetting.setAgreeReadPrivacyInfo(agreeReadPrivacyInfo);
        GlobalSetting.setEnableCollectAppInstallStatus(privacyConfig.isCanGetInstallAppList());

        GlobalSetting.setAgreePrivacyStrategy(privacyConfig.isGDTAgreeStrategy());
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("sensor_ts", privacyConfig.isCanUseSensor() ? "1" : "0");
        if (objUserPrivacyConf != null && objUserPrivacyConf.length() > 0) {
            Iterator<String> iterator = objUserPrivacyConf.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Every user key also lands here as text, so a boolean true becomes "true", and a
                // user key named sensor_ts replaces the sensor flag set above.
                extraInfo.put(key, objUserPrivacyConf.optString(key, ""));
            }
        }
        GlobalSetting.setExtraUserData(extraInfo);
    }

    public void setPersonalAd(boolean isPersonalAd) {
        // The mapping is inverted: isPersonalAd true sets state 0, and false sets state 1.
        GlobalSetting.setPersonalizedState(isPersonalAd ? 0 : 1);
    }
}
