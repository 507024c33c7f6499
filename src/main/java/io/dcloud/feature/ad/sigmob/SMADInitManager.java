package io.dcloud.feature.ad.sigmob;

import android.content.Context;

import com.sigmob.windad.WindAds;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide holder of the Sigmob app id and key, created once under a class lock.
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
     * Returns AD_APP_ID, not AD_APP_KEY; this id is what handlers report as mediaId.
     */
    public String getAppKey() {
        return AD_APP_ID;
    }

    /**
     * Forwards the personalization choice to the shared WindAds instance.
     */
    public void setPersonalAd(boolean isAllow) {
        WindAds.sharedAds().setPersonalizedAdvertisingOn(isAllow);
    }

    public void init(Context context) {
    }

}
