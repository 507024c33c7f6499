// Stand-in for the ad aggregation core: the screen size in px.
package io.dcloud.sdk.core.util;

import android.content.Context;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dw(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dh(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
