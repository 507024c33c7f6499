// Stand-in for the Sigmob ad SDK: a reward video ad.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdBase;
import com.sigmob.windad.WindAdError;

import java.util.Map;

/**
 * show plays, on the main looper, play start, reward, play end, then close; it returns false for an
 * ad that is not ready.
 */
public class WindRewardVideoAd extends WindAdBase {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess() {
        listener.onRewardAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindAdError error) {
        listener.onRewardAdLoadError(error, placementId);
    }

    public boolean show(Map<String, Object> options) {
        if (!takeForShow()) {
            return false;
        }
        // No video plays: all four events come in one step.
        post(() -> {
            listener.onRewardAdPlayStart(placementId);
            listener.onRewardAdRewarded(new WindRewardInfo(), placementId);
            listener.onRewardAdPlayEnd(placementId);
            listener.onRewardAdClosed(placementId);
        });
        return true;
    }
}
