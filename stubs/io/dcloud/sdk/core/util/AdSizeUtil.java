// Stand-in for the ad aggregation core: converts a slot size in px to the dp the ad SDKs take.
package io.dcloud.sdk.core.util;

import android.content.Context;

public final class AdSizeUtil {
    private AdSizeUtil() {
    }

    /**
     * @param size            the size in px, or in dp when toDp is false
     * @param toDp            divide a px size by the screen density
     * @param screenWhenEmpty a size of 0 or less stands for the screen width
     */
    public static float convertSize(int size, Context context, boolean toDp, boolean screenWhenEmpty) {
        float density = context.getResources().getDisplayMetrics().density;
        if (size <= 0) {
            if (!screenWhenEmpty) {
                return 0;
            }
            return context.getResources().getDisplayMetrics().widthPixels / density;
        }
        return toDp ? size / density : size;
    }
}
