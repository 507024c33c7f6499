// Stand-in for the ks ad SDK: a feed ad that the SDK renders (template feed).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KsFeedAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private AdInteractionListener listener;

    KsFeedAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setBidEcpm(int ecpm) {
        win(String.valueOf(ecpm));
    }

    /**
     * The rendered ad: title and description. It shows on its first attach to a window; a tap on it
     * is a click, its "close" text the dislike.
     */
    public View getFeedView(Context context) {
        FrameLayout view = view(context, productName(), description());
        view.setOnClickListener(v -> listener.onAdClicked());
        corner(view, "close", v -> listener.onDislikeClicked());
        onFirstAttach(view, () -> listener.onAdShow());
        return view;
    }
}
