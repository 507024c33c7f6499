// Stand-in for the GDT ad SDK: an interstitial ad, loaded and shown either as a half-screen
// interstitial (loadAD / show) or full screen (loadFullScreenAD / showFullScreenAD).
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.ServedAd;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends ServedAd {
    /** A show of the other kind than the load (code chosen for the stand-in). */
    public static final int WRONG_KIND = 4015;

    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean fullScreen;

    public UnifiedInterstitialAD(Activity activity, String slotId, UnifiedInterstitialADListener listener) {
        super(slotId, 0);
        this.activity = activity;
        this.listener = listener;
    }

    /** The stand-in's ads play no video, so the option is not used. */
    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mediaListener = listener;
    }

    /** Loads a half-screen interstitial: onADReceive, onVideoCached, onRenderSuccess, or onNoAD. */
    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean full) {
        fullScreen = full;
        request(slotId, () -> {
            markLoaded();
            post(listener::onADReceive, listener::onVideoCached, listener::onRenderSuccess);
        }, listener::onNoAD);
    }

    public void show() {
        show(activity, false);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity, true);
    }

    /**
     * Plays the ad over the activity: opened, exposure, video start and end, closed; a click
     * reports onADClicked. An ad that is not valid, or loaded as the other kind, gets onVideoError.
     */
    private void show(Activity activity, boolean full) {
        if (!isValid() || full != fullScreen) {
            AdError error = isValid() ? new AdError(WRONG_KIND, "the ad was loaded as the other kind") : notReady();
            post(() -> {
                if (mediaListener != null) {
                    mediaListener.onVideoError(error);
                }
            });
            return;
        }
        markShown();
        Runnable close = showOver(activity, listener::onADClicked);
        post(listener::onADOpened, listener::onADExposure, () -> {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoComplete();
            }
        }, close, listener::onADClosed);
    }
}
