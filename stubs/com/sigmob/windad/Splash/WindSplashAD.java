// Stand-in for the Sigmob ad SDK: a splash ad, shown as a plain view in the app's container.
package com.sigmob.windad.Splash;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sigmob.windad.WindAdBase;
import com.sigmob.windad.WindAdError;

/**
 * show(container) adds the ad's view (child 0: the ad text, a click on it is an ad click; child 1:
 * the skip button) and reports show; the ad closes after {@link #DISPLAY_MS} unless skipped. At
 * either end the view leaves the container unless auto hide was disabled.
 */
public class WindSplashAD extends WindAdBase {
    public static final long DISPLAY_MS = 5000;

    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess() {
        listener.onSplashAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindAdError error) {
        listener.onSplashAdLoadFail(error, placementId);
    }

    public void show(ViewGroup container) {
        if (!takeForShow()) {
            post(() -> listener.onSplashAdShowError(notReady(), placementId));
            return;
        }
        FrameLayout view = new FrameLayout(container.getContext());
        TextView ad = new TextView(container.getContext());
        ad.setText("Sigmob splash " + placementId);
        ad.setOnClickListener(v -> listener.onSplashAdClick(placementId));
        TextView skip = new TextView(container.getContext());
        skip.setText("skip");
        view.addView(ad);
        view.addView(skip);
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        Runnable close = () -> end(container, view, false);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(close);
            end(container, view, true);
        });
        post(() -> listener.onSplashAdShow(placementId));
        handler.postDelayed(close, DISPLAY_MS);
    }

    private void end(ViewGroup container, FrameLayout view, boolean skipped) {
        if (!request.isDisableAutoHideAd()) {
            container.removeView(view);
        }
        if (skipped) {
            listener.onSplashAdSkip(placementId);
        } else {
            listener.onSplashAdClose(placementId);
        }
    }
}
