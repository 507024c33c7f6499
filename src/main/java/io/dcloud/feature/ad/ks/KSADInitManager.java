/*
 * Holds the one process-wide state for the Kuaishou ad SDK: the app key and whether SDK init
 * succeeded. The lazily created singleton is shared by AdKsHandler, which calls init before each
 * load and reads getAppKey for its reports. Until init has read a key, getAppKey returns "".
 */
package io.dcloud.feature.ad.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import io.dcloud.common.util.LoadAppUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.utils.AdUtils;
import io.dcloud.feature.gg.AolSplashUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class KSADInitManager {

    private static KSADInitManager instance;
    private String AD_APP_KEY = "";

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private KSADInitManager() {
        ;
    }

    public static KSADInitManager getInstance() {
        if (KSADInitManager.instance == null) {
            synchronized (KSADInitManager.class) {
                if (KSADInitManager.instance == null) {
                    KSADInitManager.instance = new KSADInitManager();
                }
            }
        }
        return KSADInitManager.instance;
    }

    public String getAppKey() {
        return AD_APP_KEY;
    }

    public void setPersonalAd(boolean isAllow) {
        KsAdSDK.setPersonalRecommend(isAllow);
    }

    private SdkConfig getConfig(Context context) {
        return new SdkConfig.Builder()
                .appId(AD_APP_KEY)
                .appName(LoadAppUtils.getAppName(context))
                .showNotification(true)
                .build();

    }

    /**
     * Synchronized and gated by isInit, so the SDK is set up only once. A missing key leaves
     * isInit false, and so does a false result from KsAdSDK.init, so a later call tries again.
     * start and the personal ad setting follow each init attempt that reaches the SDK.
     */
    public synchronized void init(Context context) {
        if (isInit.get()) {
            return;
        }
        AD_APP_KEY = AolSplashUtil.getAppKey("UNIAD_KS_APPID", "ks");
        if (PdrUtil.isEmpty(AD_APP_KEY)) {
            return;
        }
        isInit.set(KsAdSDK.init(context, getConfig(context)));
        KsAdSDK.start();
        setPersonalAd(AdUtils.isPersonalAdEnable(context));
    }
}
