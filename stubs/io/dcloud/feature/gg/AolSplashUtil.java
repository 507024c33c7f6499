// Stand-in for the hybrid-app runtime: helpers of its splash framework. Settings are read from the
// splash framework's bundle (SP) first, then from the app manifest's meta-data.
package io.dcloud.feature.gg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.LoadAppUtils;

public class AolSplashUtil {
    private static final String BUNDLE = "_adio.dcloud.feature.ad.dcloud.ADHandler";

    /** The splash setting key (e.g. "_fs_" full screen), else the manifest meta-data metaName; null if neither. */
    public static String getSplashAdpId(String key, String metaName) {
        String value = SP.getBundleData(BUNDLE, key);
        return value != null && !value.isEmpty() ? value : metaData(metaName);
    }

    /** The provider's app key: bundle key "appkey_<provider>", else the manifest meta-data metaName. */
    public static String getAppKey(String metaName, String provider) {
        return getSplashAdpId("appkey_" + provider, metaName);
    }

    /** Counts a shown splash ad in the bundle, under "showcount_<adpid>_<provider>". */
    public static synchronized void saveADShowCount(String adpid, String provider) {
        String key = "showcount_" + adpid + "_" + provider;
        int count = 0;
        try {
            count = Integer.parseInt(SP.getBundleData(BUNDLE, key));
        } catch (NumberFormatException ignored) {
        }
        SP.setsBundleData(DeviceInfo.sApplicationContext, BUNDLE, key, String.valueOf(count + 1));
    }

    public static Drawable getApplicationIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    public static String getApplicationName(Context context) {
        return LoadAppUtils.getAppName(context);
    }

    private static String metaData(String name) {
        Context context = DeviceInfo.sApplicationContext;
        if (context == null || name == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
