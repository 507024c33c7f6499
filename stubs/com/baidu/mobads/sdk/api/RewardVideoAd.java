// Stand-in for the bd ad SDK: a reward video of a slot id. load answers onAdLoaded then
// onVideoDownloadSuccess (an empty slot id: onAdFailed with the no-ad message of SdkStandIn); show
// covers the activity with a plain view, reports onAdShow, and after SdkStandIn.DISPLAY_MS the
// video ends: playCompletion, onRewardVerify(true), onAdClose(1).
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class RewardVideoAd extends SdkStandIn.Ad {

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onRewardVerify(boolean rewardVerify);

        void onAdSkip(float progress);

        void onAdClose(float progress);
    }

    private final Context context;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String slotId, RewardVideoAdListener listener) {
        super(slotId, 0);
        this.context = context;
        this.listener = listener;
    }

    // The stand-in shows no dialogs and has no server-side reward check, so these four are not kept.
    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void load() {
        SdkStandIn.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onAdFailed(SdkStandIn.NO_AD_MSG);
                return;
            }
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        View view = SdkStandIn.adView(context, SdkStandIn.title(slotId, index), listener::onAdClick, null, null);
        if (context instanceof Activity) {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(view);
        }
        SdkStandIn.post(listener::onAdShow);
        SdkStandIn.postDelayed(() -> {
            listener.playCompletion();
            listener.onRewardVerify(true);
            SdkStandIn.remove(view);
            listener.onAdClose(1f);
        }, SdkStandIn.DISPLAY_MS);
    }
}
