/*
 * Loads and shows a rewarded video for a slot and reports its life cycle to the platform's video
 * callback. load() creates a new ad object with this class as listener, configures it from the
 * slot and starts loading. The load counts as done only in onVideoDownloadSuccess, which also
 * records the bidding ecpm, while onAdFailed and onVideoDownloadFailed report failure. show()
 * posts playback to the main thread when the ad is ready. onRewardVerify turns the SDK's
 * verification result into a JSON reward event.
 */
package io.dcloud.sdk.poly.adapter.bd;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class BDRewardAOL extends DCBaseAOLLoader implements RewardVideoAd.RewardVideoAdListener {
    /**
     * Replaced on every load(); isValid treats it as not ready while it is null.
     */
    public RewardVideoAd rewardVideoAd;

    public BDRewardAOL(DCloudAOLSlot adSlot, Activity activity) {
        super(adSlot, activity);
    }

    @Override
    public void init(String appId, String appKey) {
        BDInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void load(Map<String, Object> map) {
        rewardVideoAd = new RewardVideoAd(getActivity(), getSlotId(), this);
        // Policy 1 and the skip dialog are fixed SDK settings applied on every load.
        rewardVideoAd.setDownloadAppConfirmPolicy(1);
        rewardVideoAd.setShowDialogOnSkip(true);
        // The user id and extra info are passed to the SDK only when the slot supplies non-empty
        // values.
        if (!TextUtils.isEmpty(getSlot().getUserId())) {
            rewardVideoAd.setUserId(getSlot().getUserId());
        }
        if (!TextUtils.isEmpty(getSlot().getExtra())) {
            rewardVideoAd.setExtraInfo(getSlot().getExtra());
        }
        rewardVideoAd.load();
    }

    @Override
    public void show(Activity actContext) {
        if (actContext == null) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        } else if (isValid()) {
            // The SDK show call takes no activity here; the activity argument is only checked for
            // null before playback is posted to the main thread.
            MainHandlerUtil.getMainHandler().post(() -> rewardVideoAd.show());
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }

    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice, price, reason);
        if (rewardVideoAd != null) {
            // Loss reason 2 maps to "203", 1 to "100", and any other value to "900".
            rewardVideoAd.biddingFail(reason == 2 ? "203" : reason == 1 ? "100" : "900");
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondPrice) {
        super.biddingSuccess(ecpm, secondPrice);
        if (rewardVideoAd != null) {
            // On a win only the second price is sent; for example, biddingSuccess(600, 480) sends
            // "480".
            rewardVideoAd.biddingSuccess(String.valueOf(secondPrice));
        }
    }

    @Override
    public String getType() {
        return "bd";
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdShow() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onAdClick() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void playCompletion() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onAdClose(float progress) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onAdFailed(String reason) {
        // The SDK gives no code here, so these failures are reported with -1.
        loadFail(-1, reason);
    }

    @Override
    public void onAdSkip(float progress) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify) {
        // Rewards are delivered only when the callback implements the reward listener; other
        // callbacks receive nothing.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The reward payload looks like {"provider":"china","isValid":true} and is sent
                // whether verification passed or not.
                jsonObject.put("provider", "china");
                jsonObject.put("isValid", rewardVerify);
            } catch (JSONException e) {
            }
            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(jsonObject);
        }
    }

    @Override
    public void onVideoDownloadSuccess() {
        if (rewardVideoAd != null && isSlotSupportBidding()) {
            String ecpmLevel = rewardVideoAd.getECPMLevel();
            float ecpm = -1;
            try {
                // For bidding slots the level is parsed as a float and truncated: "88.9" gives 88,
                // and empty or unparseable text gives -1.
                ecpm = TextUtils.isEmpty(ecpmLevel) ? -1 : Float.parseFloat(ecpmLevel);
            } catch (Exception e) {
                try {
                    ecpm = Integer.parseInt(ecpmLevel);
                } catch (Exception e1) {
                    ecpm = -1;
                }
            }
            setBiddingECPM((int) ecpm);
        }
        // Success is reported here, not in onAdLoaded, so the platform sees the ad as loaded only
        // after its video has downloaded.
        loadSuccess();
    }

    @Override
    public void onVideoDownloadFailed() {
        // A failed video download counts as a load failure with code -1 and a fixed message.
        loadFail(-1, "\u7f13\u5b58\u7269\u6599\u5931\u8d25");
    }
}
