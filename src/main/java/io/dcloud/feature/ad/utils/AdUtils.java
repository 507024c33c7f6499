package io.dcloud.feature.ad.utils;

import android.content.Context;

import io.dcloud.sdk.core.DCloudAOLManager;

/**
 * Static helpers only; holds no state.
 */
public class AdUtils {

    /**
     * Whether personalised ads are enabled: the same setting that DCloudAOLManager keeps and that
     * the "setPersonalizedAd" action changes.
     */
    public static boolean isPersonalAdEnable(Context context) {
        return DCloudAOLManager.getPersonalAd(context);
    }
}
