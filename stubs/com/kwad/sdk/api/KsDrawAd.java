// Stand-in for the ks ad SDK: a draw (full-screen vertical video) ad in the host's list.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KsDrawAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private AdInteractionListener listener;

    KsDrawAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setBidEcpm(int ecpm) {
        win(String.valueOf(ecpm));
    }

    /**
     * The video view: on its first attach to a window it shows and starts, and it ends after the
     * video's length; a tap on it is a click.
     */
    public View getDrawView(Context context) {
        FrameLayout view = view(context, description(), "video " + videoMs() / 1000 + " s");
        view.setOnClickListener(v -> listener.onAdClicked());
        onFirstAttach(view, () -> {
            listener.onAdShow();
            listener.onVideoPlayStart();
            main().postDelayed(() -> listener.onVideoPlayEnd(), videoMs());
        });
        return view;
    }
}
