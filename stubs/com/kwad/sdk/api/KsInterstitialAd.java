// Stand-in for the ks ad SDK: an interstitial video ad; it plays on its own page (StandInAd.openPage).
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();
    }

    /** onVideoPlayError code of an ad shown before. */
    static final int ERROR_SHOWN = 40005;

    private AdInteractionListener listener;

    KsInterstitialAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setBidEcpm(int ecpm) {
        win(String.valueOf(ecpm));
    }

    /** Plays show, video start, video end (or skip), closed, page dismiss; an ad shows once. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) {
            main().post(() -> listener.onVideoPlayError(ERROR_SHOWN, 0));
            return;
        }
        openPage(activity, new Page() {
            @Override
            public void onStart() {
                listener.onAdShow();
                listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onSkip() {
                listener.onSkippedAd();
            }

            @Override
            public void onEnd() {
                listener.onVideoPlayEnd();
            }

            @Override
            public void onClose() {
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
    }
}
