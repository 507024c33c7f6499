// Stand-in for the Sigmob ad SDK: an interstitial ad.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdBase;
import com.sigmob.windad.WindAdError;

import java.util.Map;

/** show plays, on the main looper, show then close; it returns false for an ad that is not ready. */
public class WindNewInterstitialAd extends WindAdBase {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess() {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindAdError error) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    public boolean show(Map<String, Object> options) {
        if (!takeForShow()) {
            return false;
        }
        // Nothing is drawn; closed comes straight after show.
        post(() -> {
            listener.onInterstitialAdShow(placementId);
            listener.onInterstitialAdClosed(placementId);
        });
        return true;
    }
}
