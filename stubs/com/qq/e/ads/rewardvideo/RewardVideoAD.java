// Stand-in for the GDT ad SDK: a rewarded video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.ServedAd;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD extends ServedAd {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String slotId, RewardVideoADListener listener) {
        super(slotId, 0);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return options;
    }

    /** Loads: onADLoad then onVideoCached, or onError with the no-ad error. */
    public void loadAD() {
        request(slotId, () -> {
            markLoaded();
            listener.onADLoad();
            listener.onVideoCached();
        }, listener::onError);
    }

    /**
     * Plays the ad over the activity: show, exposure, video end, reward (its map holds the
     * verification options' "userId" and "customData"), close; a click reports onADClick. An ad
     * that is not valid gets onError.
     */
    public void showAD(Activity activity) {
        if (!isValid()) {
            post(() -> listener.onError(notReady()));
            return;
        }
        markShown();
        Runnable close = showOver(activity, listener::onADClick);
        Map<String, Object> reward = new HashMap<>();
        if (options != null) {
            reward.put("userId", options.getUserId());
            reward.put("customData", options.getCustomData());
        }
        post(listener::onADShow, listener::onADExpose, listener::onVideoComplete, () -> listener.onReward(reward),
                close, listener::onADClose);
    }
}
