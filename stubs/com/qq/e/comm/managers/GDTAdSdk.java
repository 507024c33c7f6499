// Stand-in for the GDT ad SDK: its initialization. It keeps the app id; ads load only after it.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class GDTAdSdk {

    /** The answer of start, given on the main looper. */
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static String appId;

    /** Keeps the app id, as initWithoutStart does (start only checks that there is one); an empty app id is ignored. */
    public static void init(Context context, String id) {
        initWithoutStart(context, id);
    }

    /** Keeps the app id for start and the ad requests; an empty app id is ignored. */
    public static synchronized void initWithoutStart(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            appId = id;
        }
    }

    /** Succeeds once an app id was given, else fails. */
    public static void start(OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isInitialized()) {
                listener.onStartSuccess();
            } else {
                listener.onStartFailed(new IllegalStateException("GDTAdSdk is not initialized with an app id"));
            }
        });
    }

    /** Whether an app id was given (ads are served only then). */
    public static synchronized boolean isInitialized() {
        return appId != null;
    }
}
