/*
 * Holds the process-wide ad SDK setup. getInstance() lazily creates one shared instance. init()
 * configures and starts the SDK once, applying the stored privacy config before building the SDK
 * config and the personal-ad preference after starting it. setPersonalAd and setCustomPermission
 * write straight into the SDK's static permission settings, and the adapter calls them again when
 * settings change.
 */
package io.dcloud.sdk.poly.adapter.bd;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.util.AdUtil;

import java.util.concurrent.atomic.AtomicBoolean;

class BDInit {

    public static BDInit instance;
    /**
     * Becomes true only after a setup with a non-empty app id has run; it stops repeat calls to
     * init from configuring the SDK again.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public BDInit() {

    }

    public void init(Context context, String appId) {
        // An empty appId skips setup and leaves the flag false, so a later call with a real id
        // still runs it.
        if (!initialized.get() && !TextUtils.isEmpty(appId)) {
            // Privacy permissions are applied before the SDK config is built and started, so the
            // SDK starts with the app's stored choices.
            setCustomPermission(AdUtil.getDCloudPrivacyConfig(context));
            BDAdConfig baiduAdConfig = new BDAdConfig.Builder()
                    .setAppsid(appId)
                    .setDialogParams(new BDDialogParams.Builder().setDlDialogType(0)
                            .setDlDialogAnimStyle(0)
                            .build())
                    .putExtraParam("pk_change_rc", "false")
                    .putExtraParam("mi_market_rc", "false")
                    .build(context);
            baiduAdConfig.init();
            initialized.set(true);
            // Personal-ad limiting is applied after the SDK is started, using the preference
            // stored for the app.
            setPersonalAd(AdUtil.getPersonalAd(context));
        }
    }

    public static BDInit getInstance() {
        if (instance == null) {
            synchronized (BDInit.class) {
                if (instance == null) {
                    instance = new BDInit();
                }
            }
        }
        return instance;
    }

    public void setPersonalAd(boolean isPersonalAd) {
        // The SDK setting is a limit flag, so the value is inverted: true (personal ads allowed)
        // sets the limit to false.
        MobadsPermissionSettings.setLimitPersonalAds(!isPersonalAd);
    }

    public void setCustomPermission(DCloudAOLManager.PrivacyConfig privacyConfig) {
        // A null config leaves all current SDK permission settings unchanged.
        if (privacyConfig == null) {
            return;
        }
        MobadsPermissionSettings.setPermissionAppList(privacyConfig.isCanGetInstallAppList());
        MobadsPermissionSettings.setPermissionLocation(privacyConfig.isCanUseLocation());
        MobadsPermissionSettings.setPermissionStorage(privacyConfig.isCanUseStorage());
        MobadsPermissionSettings.setPermissionRunningApp(privacyConfig.isCanGetRunningApps());
        MobadsPermissionSettings.setPermissionReadDeviceID(privacyConfig.isCanUsePhoneState());
        MobadsPermissionSettings.setPermissionOAID(privacyConfig.isCanGetOAID());
    }
}
