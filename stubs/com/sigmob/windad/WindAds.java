// Stand-in for the Sigmob ad SDK: its process-wide entry (init, start and the privacy settings).
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Init and start answer on the main looper; a null listener is allowed. Here the SDK's app ids are
 * numbers and its app keys hexadecimal: init fails for an empty or non-numeric app id, start fails
 * before a successful init and for an app key that is empty or not hexadecimal.
 */
public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    private WindAdOptions options;
    private boolean init;
    private boolean adult = true;
    private boolean sensorStatus = true;
    private boolean personalized = true;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    /**
     * Always "standin-1.0" in this stub, unlike the Sigmob SDK, which returns its own version.
     */
    public static String getVersion() {
        return "standin-1.0";
    }

    public void init(Context context, WindAdOptions options, OnInitializationListener listener) {
        post(() -> {
            if (!options.getAppId().matches("[0-9]+")) {
                if (listener != null) {
                    listener.onInitializationFail("invalid appId: " + options.getAppId());
                }
                return;
            }
            this.options = options;
            init = true;
            if (listener != null) {
                listener.onInitializationSuccess();
            }
        });
    }

    public void start(OnStartListener listener) {
        post(() -> {
            String error = !init ? "not initialized" : options.getAppKey().matches("[0-9a-fA-F]+") ? null : "invalid appKey: " + options.getAppKey();
            if (listener != null) {
                if (error == null) {
                    listener.onStartSuccess();
                } else {
                    listener.onStartFail(error);
                }
            }
        });
    }

    public boolean isInit() {
        return init;
    }

    /** The options of the last successful init, or null. */
    public WindAdOptions getOptions() {
        return options;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setSensorStatus(boolean sensorStatus) {
        this.sensorStatus = sensorStatus;
    }

    public boolean isSensorStatus() {
        return sensorStatus;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalized = on;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalized;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
