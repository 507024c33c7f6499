// Stand-in for the hybrid-app runtime: information about the installed app.
package io.dcloud.common.util;

import android.content.Context;

public class LoadAppUtils {
    /** The app's label from its manifest, or its package name when it has none. */
    public static String getAppName(Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        } catch (Exception ignored) {
        }
        return context.getPackageName();
    }
}
