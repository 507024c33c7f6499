// Stand-in for the ad aggregation core: the stored personal-ad and privacy settings, read by the
// adapters when they initialize their SDKs.
package io.dcloud.sdk.core.util;

import android.content.Context;

import io.dcloud.sdk.core.DCloudAOLManager;

public final class AdUtil {
    private AdUtil() {
    }

    /** The privacy configuration last given to DCloudAOLManager.updatePrivacyConfig, or null. */
    public static DCloudAOLManager.PrivacyConfig getDCloudPrivacyConfig(Context context) {
        return DCloudAOLManager.getPrivacyConfig(context);
    }

    public static boolean getPersonalAd(Context context) {
        return DCloudAOLManager.getPersonalAd(context);
    }
}
