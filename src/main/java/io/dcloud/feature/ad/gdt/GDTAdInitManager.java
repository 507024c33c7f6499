/*
 * Lazy process-wide singleton that starts the splash ad SDK once, using the app key read from the
 * app's configuration, and then applies the personalised-ad preference. ADGdtHandler calls init
 * before each pull and reads the key for its reports.
 */
package io.dcloud.feature.ad.gdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.utils.AdUtils;
import io.dcloud.feature.gg.AolSplashUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class GDTAdInitManager {
    private static GDTAdInitManager manager;
    private String AD_APP_KEY = "";
    /**
     * Set only after the SDK has been initialized with a non-empty key.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    public static GDTAdInitManager getInstance() {
        if (manager == null) {
            synchronized (GDTAdInitManager.class) {
                if (manager == null) {
                    manager = new GDTAdInitManager();
                }
            }
        }
        return manager;
    }

    private GDTAdInitManager() {
    }

    public String getAppKey() {
        return AD_APP_KEY;
    }

    public void init(Context ctx) {
        if (isInit.get()) {
            return;
        }
        AD_APP_KEY = AolSplashUtil.getAppKey("UNIAD_GDT_APPID", "gdt");
        // An empty key returns without setting the flag, so every later call tries again, and
        // getAppKey returns empty until one succeeds.
        if (PdrUtil.isEmpty(AD_APP_KEY)) {
            return;
        }
        GDTAdSdk.init(ctx, AD_APP_KEY);
        isInit.set(true);
        setPersonalAd(AdUtils.isPersonalAdEnable(ctx));
    }

    public void setPersonalAd(boolean isEnable) {
        // The SDK state is 0 when personalised ads are enabled and 1 when they are disabled.
        GlobalSetting.setPersonalizedState(isEnable ? 0 : 1);
    }
}
