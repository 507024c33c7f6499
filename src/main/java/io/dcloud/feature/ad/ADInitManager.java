/*
 * Initialises the ad SDK once per app through a lazily created singleton that forwards the app and
 * ad ids.
 */
package io.dcloud.feature.ad;

import android.content.Context;

import io.dcloud.sdk.core.DCloudAOLManager;

public class ADInitManager {
    private static ADInitManager instance;

    private ADInitManager() {

    }

    public static ADInitManager getInstance() {
        if (instance == null) {
            // The second null check inside the class lock stops two racing first callers from each
            // creating an instance.
            synchronized (ADInitManager.class) {
                if (instance == null) {
                    instance = new ADInitManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, String adId) {
        DCloudAOLManager.InitConfig config = new DCloudAOLManager.InitConfig();
        config.setAppId(appId).setAdId(adId);
        DCloudAOLManager.init(context, config);
    }
}
