package io.dcloud.feature.ad.sigmob;

import android.content.Context;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.utils.AdUtils;
import io.dcloud.feature.gg.AolSplashUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the Sigmob SDK's app id and key and an init flag in one lazily created singleton.
 * ADSMHandler calls init on every onCreate and reads getAppKey for its results and logged entries.
 * init reads both values. Only when neither is empty does it mark itself done, apply the personal
 * ad setting and start the SDK init. SDK start waits for the init success callback, and a failure
 * callback clears the flag so a later call can retry.
 */
public class SMADInitManager {
    private static SMADInitManager instance;
    private String AD_APP_ID = "";
    private String AD_APP_KEY = "";

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private SMADInitManager() {
        ;
    }

    public static SMADInitManager getInstance() {
        if (SMADInitManager.instance == null) {
            synchronized (SMADInitManager.class) {
                if (SMADInitManager.instance == null) {
                    SMADInitManager.instance = new SMADInitManager();
                }
            }
        }
        return SMADInitManager.instance;
    }

    /**
     * Returns AD_APP_ID, the value read from "UNIAD_SGM_APPID"; it is "" until init has read it.
     */
    public String getAppKey() {
        return AD_APP_ID;
    }

    public void setPersonalAd(boolean isAllow) {
        WindAds.sharedAds().setPersonalizedAdvertisingOn(isAllow);
    }

    /**
     * Reads the app id and key and, once both are set, initialises and starts the SDK once (unless
     * the adapter already did); a failed init lets a later call try again.
     */
    public void init(Context context) {
        if (isInit.get()) {
            return;
        }
        AD_APP_ID = AolSplashUtil.getAppKey("UNIAD_SGM_APPID", "sgm");
        AD_APP_KEY = AolSplashUtil.getAppKey("UNIAD_SGM_APPKEY", "sgm_appkey");
        if (PdrUtil.isEmpty(AD_APP_ID) || PdrUtil.isEmpty(AD_APP_KEY)) {
            return;
        }
        // The flag is set before the SDK's asynchronous init, so calls made while that init is
        // pending return early.
        isInit.set(true);
        setPersonalAd(AdUtils.isPersonalAdEnable(context));
        WindAds ads = WindAds.sharedAds();
        // If the SDK is already initialised, both init and start are skipped, but the personal ad
        // setting above is still applied.
        if (!ads.isInit()) {
            ads.init(context, new WindAdOptions(AD_APP_ID, AD_APP_KEY), new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                    // The SDK is started only after init reports success, with null passed to
                    // start.
                    ads.start(null);
                }

                @Override
                public void onInitializationFail(String error) {
                    isInit.set(false);
                }
            });
        }
    }

}
