/*
 * Drives a rewarded video ad for one slot through the shared loader lifecycle. init runs GDTInit,
 * and load starts the SDK, then builds and loads a RewardVideoAD. SDK listener callbacks become
 * loadSuccess, loadFail or calls on the video ad callback. Success is reported from onVideoCached,
 * not onADLoad, so the loader counts as loaded only once the video is cached. Bidding results
 * arrive through biddingSuccess or biddingFail after loading, and the winning price is handed to
 * the ad just before showAD.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频广告
 */
class GDTRewardAOL extends DCBaseAOLLoader implements RewardVideoADListener {

    public RewardVideoAD rewardAD;
    /**
     * Winning price stored by biddingSuccess and passed to setBidECPM at show time; it stays 0 if
     * no win was reported.
     */
    public int bidPrice = 0;

    public GDTRewardAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public void init(String appID, String appKey) {
        GDTInit.getInstance().init(getActivity(), appID);
    }


    @Override
    public void load(Map<String, Object> extraData) {
        // start is asynchronous. rewardAD is created only in onStartSuccess, so it stays null and
        // isValid returns false until then. A start failure is reported with the exception's
        // message.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                ServerSideVerificationOptions.Builder builder = null;
                // Verification options are built only when a user ID or extra data is set; with
                // neither, none are attached to the ad.
                if (!TextUtils.isEmpty(getSlot().getUserId())) {
                    builder = new ServerSideVerificationOptions.Builder();
                    builder.setUserId(getSlot().getUserId());
                }
                if (!TextUtils.isEmpty(getSlot().getExtra())) {
                    if (builder == null) {
                        builder = new ServerSideVerificationOptions.Builder();
                    }
                    builder.setCustomData(getSlot().getExtra());
                }
                rewardAD = new RewardVideoAD(getActivity(), getSlotId(), GDTRewardAOL.this);
                if (builder != null) {
                    rewardAD.setServerSideVerificationOptions(builder.build());
                }
                rewardAD.loadAD();
            }

            @Override
            public void onStartFailed(Exception e) {
                loadFail(-4001, e.getMessage());
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // A null activity is checked first and reported as -5014; an ad that is missing or no
        // longer valid is reported as -5008.
        if (activity != null) {
            if (isValid()) {
                if (isSlotSupportBidding()) {
                    rewardAD.setBidECPM(bidPrice);
                }
                rewardAD.showAD(activity);
            } else {
                if (getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        }
    }

    @Override
    public boolean isValid() {
        return rewardAD != null && rewardAD.isValid();
    }

    @Override
    public void onADLoad() {

    }

    @Override
    public void onVideoCached() {
        // The ECPM is stored before loadSuccess, so the price is already set when the loader
        // reports success to bidding.
        if (rewardAD != null && isSlotSupportBidding()) {
            setBiddingECPM(rewardAD.getECPM());
        }
        loadSuccess();
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // A reward is forwarded only when the callback implements the rewarded listener. The SDK's
        // map is not passed on, only a fixed provider field.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("provider", "china");
            } catch (JSONException e) {
            }
            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(obj);
        }
    }

    @Override
    public void onADClick() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onADClose() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onError(AdError error) {
        // 状态 1：广告已加载，错误发生在展示阶段
        if (getAdStatus() == 1) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5100, "type:" + getType() + ";code:" + error.getErrorCode() + ";message:" + error.getErrorMsg());
            }
        } else {
            loadFail(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void biddingSuccess(int ecpm,int secondPrice) {
        super.biddingSuccess(ecpm,secondPrice);
        // Nothing is stored or sent if the ad was never created, so bidPrice keeps its old value.
        if (rewardAD != null) {
            bidPrice = ecpm;
            HashMap<String,Object> map = new HashMap<>();
            map.put("expectCostPrice",ecpm);
            map.put("highestLossPrice",secondPrice);
            rewardAD.sendWinNotification(map);
        }
    }
    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice,price, reason);
        if (rewardAD != null) {
            // A reason of 2 maps to loss reason 1, and every other reason maps to 10001.
            int lossReason = (reason == 2) ? 1 : 10001;
            HashMap<String,Object> map = new HashMap<>();
            map.put("winPrice",winPrice);
            map.put("lossReason",lossReason);
            map.put("adnId",2);
            rewardAD.sendLossNotification(map);
        }
    }

    @Override
    public void destroy() {

    }
}
