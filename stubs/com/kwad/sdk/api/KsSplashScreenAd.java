// Stand-in for the ks ad SDK: a splash ad, shown in the view it gives for 5 s.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

public class KsSplashScreenAd extends StandInAd {
    /** How long the splash shows. */
    static final long SHOW_MS = 5000;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onAdShowError(int code, String extra);

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setBidEcpm(int ecpm) {
        win(String.valueOf(ecpm));
    }

    /** True until its view is taken or it expires. */
    public boolean isAdEnable() {
        return enabled();
    }

    /**
     * The splash view. On its first attach to a window it starts and ends after SHOW_MS; a tap on
     * it is a click, its "skip" text ends it early. An ad taken after it expired reports
     * onAdShowError(40004, "ad expired") instead.
     */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        boolean expired = !enabled();
        shown = true;
        FrameLayout view = view(context, productName(), description());
        Handler handler = main();
        Runnable end = () -> {
            if (view.getParent() != null) {
                listener.onAdShowEnd();
            }
        };
        view.setOnClickListener(v -> listener.onAdClicked());
        corner(view, "skip", v -> {
            handler.removeCallbacks(end);
            listener.onSkippedAd();
        });
        onFirstAttach(view, () -> {
            if (expired) {
                listener.onAdShowError(ERROR_EXPIRED, "ad expired");
                return;
            }
            listener.onAdShowStart();
            handler.postDelayed(end, SHOW_MS);
        });
        return view;
    }
}
