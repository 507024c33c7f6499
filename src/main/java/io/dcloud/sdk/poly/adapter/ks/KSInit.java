/*
 * Holds the process-wide KsAdSDK setup that the adapter loaders share. init first stores the host
 * app's privacy config, so that customController can answer the SDK's permission questions from
 * it. It then initializes the SDK, repeating that on later calls until it succeeds, and applies
 * the personal-ad setting on each attempt. Loaders read getPrivacyConfig when building scenes to
 * decide whether to turn off sensors.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.util.AdUtil;
import io.dcloud.sdk.core.util.LoadAppUtils;

class KSInit {
    public static KSInit getInstance() {
        // The holder class is loaded on the first call, so the class loader creates the single
        // instance lazily and only once.
        return KSInit.InstanceHolder.instance;
    }

    public static final class InstanceHolder {
        public static final KSInit instance = new KSInit();
    }

    /**
     * Declared volatile so that a success recorded on one thread is seen by loaders on other
     * threads.
     */
    public volatile boolean initialized = false;

    public KSInit() {
    }

    public DCloudAOLManager.PrivacyConfig privacyConfig = null;

    public DCloudAOLManager.PrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public String init(Context context, String id) {
        // initialized takes KsAdSDK.init's return value. A failed init leaves it false, so the
        // next call tries again; once it is true, later calls skip the whole block.
        if (!initialized) {
            // With an empty id the SDK is not started, but the personal-ad setting below is still
            // applied and initialized stays false.
            if (!TextUtils.isEmpty(id)) {
                // The privacy config must be stored before KsAdSDK.init, because the
                // customController passed in reads it.
                setCustomPermission(AdUtil.getDCloudPrivacyConfig(context));
                initialized = KsAdSDK.init(context, new SdkConfig.Builder().appId(id).appName(LoadAppUtils.getAppName(context)).showNotification(true).customController(customController).build());
                KsAdSDK.start();
            }
            setPersonalAd(AdUtil.getPersonalAd(context));
        }
        // The id is returned unchanged, whether or not initialization took place.
        return id;
    }

    public final KsCustomController customController = new KsCustomController() {
        @Override
        public boolean canReadInstalledPackages() {
            // Each permission answer reads privacyConfig at the moment the SDK asks, and falls
            // back to the SDK's default when no config is set.
            return KSInit.this.privacyConfig == null ? super.canReadInstalledPackages() : KSInit.this.privacyConfig.isCanGetInstallAppList();
        }

        @Override
        public boolean canReadLocation() {
            return KSInit.this.privacyConfig == null ? super.canReadLocation() : KSInit.this.privacyConfig.isCanUseLocation();
        }

        @Override
        public boolean canUseMacAddress() {
            return KSInit.this.privacyConfig == null ? super.canUseMacAddress() : KSInit.this.privacyConfig.isCanGetMacAddress();
        }

        @Override
        public boolean canUseNetworkState() {
            return KSInit.this.privacyConfig == null ? super.canUseNetworkState() : KSInit.this.privacyConfig.isCanUseWifiState();
        }

        @Override
        public boolean canUseOaid() {
            return KSInit.this.privacyConfig == null ? super.canUseOaid() : KSInit.this.privacyConfig.isCanGetOAID();
        }

        @Override
        public boolean canUsePhoneState() {
            return KSInit.this.privacyConfig == null ? super.canUsePhoneState() : KSInit.this.privacyConfig.isCanUsePhoneState();
        }

        public boolean canUseSensorManager() {
            // Unlike the other answers, this one falls back to a fixed true when no config is set.
            return KSInit.this.privacyConfig == null ? true : KSInit.this.privacyConfig.isCanUseSensor();
        }

        @Override
        public boolean canUseStoragePermission() {
            return KSInit.this.privacyConfig == null ? super.canUseStoragePermission() : KSInit.this.privacyConfig.isCanUseStorage();
        }


    };

    public void setCustomPermission(DCloudAOLManager.PrivacyConfig config) {
        // A null config is ignored, so any earlier config stays in effect.
        if (config == null) {
            return;
        }
        this.privacyConfig = config;
    }

    public void setPersonalAd(boolean personalAd) {
        KsAdSDK.setPersonalRecommend(personalAd);
    }

}
