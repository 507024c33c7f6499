// Stand-in for the csj ad SDK: its entry point. init keeps the configuration, start answers on the
// main looper, updateAdConfig takes later settings (the personal-ad data).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** The error start gives for a blank app id (this stand-in's code). */
    public static final int INIT_ERROR_APP_ID = 4000;

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static boolean started;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** Keeps the configuration; the SDK counts as not started again until start answers. */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        started = false;
    }

    /** Succeeds on the main looper when init got an app id that is not blank, else fails with 4000. */
    public static void start(Callback callback) {
        TTAdConfig adConfig = config;
        post(() -> {
            if (adConfig == null || adConfig.getAppId() == null || adConfig.getAppId().trim().isEmpty()) {
                callback.fail(INIT_ERROR_APP_ID, "app id is blank");
            } else {
                started = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return started;
    }

    /** Takes the data (personal-ad setting) of the update; kept as the configuration before init. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config == null) {
            config = update;
        } else if (update != null && update.getData() != null) {
            config.data = update.getData();
        }
    }

    /** The configuration in use, as init and updateAdConfig left it. */
    public static TTAdConfig getAdConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
