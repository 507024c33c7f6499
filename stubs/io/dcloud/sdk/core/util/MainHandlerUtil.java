// Stand-in for the ad aggregation core: the Handler of the main looper.
package io.dcloud.sdk.core.util;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerUtil {
    private static Handler handler;

    private MainHandlerUtil() {
    }

    public static synchronized Handler getMainHandler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
