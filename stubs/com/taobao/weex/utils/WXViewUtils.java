// Stand-in for the Weex engine: screen sizes in px, read from the context's display.
package com.taobao.weex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class WXViewUtils {
    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Full screen height in px, system bars included (the real display size where there is one). */
    public static int getFullScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
