/*
 * Process-wide singleton for Baidu Mobads settings: init switches on each SDK permission flag,
 * setPersonalAd turns personalized ads on or off, and getAppKey returns the stored AD_APP_KEY.
 */
package io.dcloud.feature.ad.bd;

import android.content.Context;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public class BDAdInitManager {
    private String AD_APP_KEY = "";
    private static volatile BDAdInitManager instance;
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private BDAdInitManager() {
    }

    /**
     * Double-checked locking on a volatile field.
     */
    public static BDAdInitManager getInstance() {
        if (instance == null) {
            synchronized (BDAdInitManager.class) {
                if (instance == null) {
                    instance = new BDAdInitManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    public String getAppKey() {
        return AD_APP_KEY;
    }

    /**
     * Synchronized and not guarded by a one-time check; ADBdHandler calls it on every pull, which
     * sets the same flags again each time.
     */
    public synchronized void init(Context context) {
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
        MobadsPermissionSettings.setPermissionDeviceInfo(true);
        MobadsPermissionSettings.setPermissionAppUpdate(true);
        MobadsPermissionSettings.setPermissionRunningApp(true);
    }

    public void setPersonalAd(boolean enabled) {
        // The SDK flag limits personalized ads, so it takes the inverse: enabled true sets the
        // limit to false.
        MobadsPermissionSettings.setLimitPersonalAds(!enabled);
    }
}
