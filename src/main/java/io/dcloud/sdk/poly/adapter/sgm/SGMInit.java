/*
 * Wraps one-time setup of the Sigmob SDK and holds the privacy settings it consults. Loaders call
 * init before each request. When setup is needed, it initializes the SDK, then starts it, and
 * reports the start result to the loader's listener; when the SDK is already initialized or an ID
 * or key is empty, it reports success at once. setCustomPermission pushes the adult and sensor
 * flags into the SDK and keeps the config, which the custom controller reads each time the SDK
 * asks about a permission, so later updates change its answers.
 */
package io.dcloud.sdk.poly.adapter.sgm;

import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.util.AdUtil;

class SGMInit {

    /**
     * Last non-null config passed to setCustomPermission; while it is null the controller defers
     * to the SDK defaults.
     */
    public DCloudAOLManager.PrivacyConfig privacyConfig;
    public static SGMInit instance;

    public SGMInit(){}

    /**
     * Lazily creates the shared instance; the adapter and the loaders reach it through this method
     * and so share one privacyConfig.
     */
    public static SGMInit getInstance(){
        if (instance == null){
            synchronized (SGMInit.class){
                if (instance == null){
                    instance = new SGMInit();
                }
            }
        }
        return instance;
    }

    public String init(Context context, String appID, String appKey, OnInitializationListener listener){
        if (!TextUtils.isEmpty(appID) && !WindAds.sharedAds().isInit() && !TextUtils.isEmpty(appKey)) {

            setCustomPermission(AdUtil.getDCloudPrivacyConfig(context));
            WindAds ads = WindAds.sharedAds();

            ads.setPersonalizedAdvertisingOn(AdUtil.getPersonalAd(context));

            WindAdOptions options = new WindAdOptions(appID, appKey);
            setCustomPermission(privacyConfig);

            options.setCustomController(customController);

            ads.init(context, options, new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                    // Init success alone is not reported; the listener hears success only after
                    // start succeeds, and a start failure is reported as an init failure.
                    ads.start(new OnStartListener() {
                        @Override
                        public void onStartFail(String error) {
                            listener.onInitializationFail(error);
                        }

                        @Override
                        public void onStartSuccess() {

                            listener.onInitializationSuccess();
                        }
                    });
                }

                @Override
                public void onInitializationFail(String error) {
                    listener.onInitializationFail(error);
                }
            });
            return appID;
        } else {
            // Reached when the SDK is already initialized or an ID or key is empty; the listener
            // is told success right away, so the loader goes on to build its request.
            if (listener!=null) {
                listener.onInitializationSuccess();
            }
            return appID;
        }
    }

    public void setCustomPermission(DCloudAOLManager.PrivacyConfig privacyConfig){
        if (privacyConfig!=null) {
            WindAds.sharedAds().setAdult(privacyConfig.isAdult());
            WindAds.sharedAds().setSensorStatus(privacyConfig.isCanUseSensor());

            this.privacyConfig = privacyConfig;
        }
    }

    public void setPersonalAd(boolean personalAd){
        WindAds.sharedAds().setPersonalizedAdvertisingOn(personalAd);
    }

    // 定制信息控制器
    public WindCustomController customController = new WindCustomController() {
        // Each override returns the stored config's answer, or the base controller's default when
        // no config has been stored yet.
        @Override
        public boolean isCanUseAndroidId() {
            if(privacyConfig == null){
                return super.isCanUseAndroidId();
            }
            return privacyConfig.isCanGetAndroidId();
        }

        @Override
        public boolean isCanUseLocation() {
            if(privacyConfig == null){
                return super.isCanUseLocation();
            }
            return privacyConfig.isCanUseLocation();
        }

        @Override
        public boolean isCanUseOaid() {
            if(privacyConfig == null){
                return super.isCanUseOaid();
            }
            return privacyConfig.isCanGetOAID();
        }

        @Override
        public boolean isCanUseSimOperator() {
            if(privacyConfig == null){
                return super.isCanUseSimOperator();
            }
            return privacyConfig.isCanUseSimOperator();
        }

        @Override
        public boolean isCanUseAppList() {
            if(privacyConfig == null){
                return super.isCanUseAppList();
            }
            return privacyConfig.isCanGetInstallAppList();
        }

        @Override
        public boolean isCanUsePhoneState() {
            if(privacyConfig == null){
                return super.isCanUsePhoneState();
            }
            return privacyConfig.isCanUsePhoneState();
        }
    };
}
