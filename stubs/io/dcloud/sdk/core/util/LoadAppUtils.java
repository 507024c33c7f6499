// Stand-in for the ad aggregation core: the host app's label.
package io.dcloud.sdk.core.util;

import android.content.Context;

public final class LoadAppUtils {
    private LoadAppUtils() {
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
