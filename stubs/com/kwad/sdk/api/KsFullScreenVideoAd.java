// Stand-in for the ks ad SDK: a full-screen video ad; it plays on its own page (StandInAd.openPage).
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends StandInAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setBidEcpm(int ecpm) {
        win(String.valueOf(ecpm));
    }

    /** True until it is shown or expires. */
    public boolean isAdEnable() {
        return enabled();
    }

    /** Plays start, video end (or skip), page dismiss. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        openPage(activity, new Page() {
            @Override
            public void onStart() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onSkip() {
                listener.onSkippedVideo();
            }

            @Override
            public void onEnd() {
                listener.onVideoPlayEnd();
            }

            @Override
            public void onClose() {
                listener.onPageDismiss();
            }
        });
    }
}
