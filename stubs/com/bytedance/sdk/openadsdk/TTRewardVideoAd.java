// Stand-in for the csj ad SDK: a reward video ad. Showing plays, on the main looper: show, video end,
// the reward (verified, as the video was watched to its end), close; an ad shown before reports a
// video error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd extends StandInAd {
    /** What the reward bundle holds: the request's user id and media extra. */
    public static final String REWARD_USER_ID = "user_id";
    public static final String REWARD_MEDIA_EXTRA = "media_extra";

    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg);

        void onRewardArrived(boolean verify, int rewardType, Bundle extra);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot, int index, Context context) {
        super(slot, index, context);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity goes unused in this stub; the csj SDK opens its video page from it.
     */
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        if (!firstShow()) {
            TTAdSdk.post(l::onVideoError);
            return;
        }
        Bundle extra = new Bundle();
        extra.putString(REWARD_USER_ID, slot.getUserID());
        extra.putString(REWARD_MEDIA_EXTRA, slot.getMediaExtra());
        TTAdSdk.post(() -> {
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "reward", 0, "");
            l.onRewardArrived(true, 0, extra);
            l.onAdClose();
        });
    }
}
