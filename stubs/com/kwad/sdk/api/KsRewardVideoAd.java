// Stand-in for the ks ad SDK: a rewarded video ad; it plays on its own page (StandInAd.openPage).
// Watched to the end it rewards and hands out its reward retry task (see RewardRetryTaskManager).
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.KSAdInfoData;

import java.util.Map;

public class KsRewardVideoAd extends StandInAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extra);

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }

    public interface KSAdRewardRetryTaskListener {
        void onAdRewardRetryTaskNotify(KSAdInfoData task);
    }

    private RewardAdInteractionListener listener;
    private KSAdRewardRetryTaskListener retryTaskListener;

    KsRewardVideoAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardAdRetryTaskCallback(KSAdRewardRetryTaskListener listener) {
        this.retryTaskListener = listener;
    }

    public void setBidEcpm(int ecpm, int secondEcpm) {
        win(ecpm + " second=" + secondEcpm);
    }

    /** True until it is shown or expires. */
    public boolean isAdEnable() {
        return enabled();
    }

    /**
     * Plays start, video end, reward, retry task, page dismiss; a skip goes to the end without the
     * reward.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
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
                listener.onVideoSkipToEnd(videoMs());
            }

            @Override
            public void onEnd() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
                if (retryTaskListener != null) {
                    retryTaskListener.onAdRewardRetryTaskNotify(new KSAdInfoData(productName(), "ks", url("icon.png"),
                            appName(), interactionType(), description(), interactionType()));
                }
            }

            @Override
            public void onClose() {
                listener.onPageDismiss();
            }
        });
    }
}
