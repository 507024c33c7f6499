/*
 * Loads and shows one Sigmob rewarded video for a slot, forwarding the slot's user ID and extra
 * data with the request and mapping SDK callbacks to the loader's load, show, reward and close
 * events. init stores the app ID and key. load resets the reward flag, runs the shared SDK setup,
 * and only then creates the ad with this object as its listener. The reward callback sets the flag
 * that lets the play-end event through, so play end is reported only after a reward. Bidding works
 * as in the interstitial loader: the ECPM is set on load and the winning price is stored on
 * biddingSuccess for show to use.
 */
package io.dcloud.sdk.poly.adapter.sgm;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SGMRewardAOL extends DCBaseAOLLoader implements WindRewardVideoAdListener {

    public WindRewardVideoAd rewardVideoAd;

    public String appId;
    public String appKey;
    /**
     * Set by the reward callback and read by the play-end callback. It is volatile, so a write
     * from one thread is visible to a read on another, and it is reset by each load.
     */
    public volatile boolean rewarded = false;
    /**
     * Winning price from biddingSuccess, passed to the SDK at show time; it stays 0 until a win is
     * recorded on an existing ad.
     */
    public int bidPrice = 0;
    public SGMRewardAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void init(String appid, String appkey) {
        appId = appid;
        appKey = appkey;
    }

    @Override
    public void load(Map<String, Object> params) {
        // Reset before the new request so a reward from an earlier ad cannot unlock play end for
        // this one.
        rewarded = false;
        SGMInit.getInstance().init(getActivity(), appId, appKey, new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                Map<String, Object> options = new HashMap<>();

                // An empty user ID is sent as null, and extra is added only when non-empty, so the
                // options map may be empty.
                String userId = null;
                if(!TextUtils.isEmpty(getSlot().getUserId())){
                    userId = getSlot().getUserId();
                }

                if (!TextUtils.isEmpty(getSlot().getExtra())) {
                    options.put("extra",getSlot().getExtra());
                }

                WindRewardAdRequest adRequest = new WindRewardAdRequest(getSlotId(), userId, options);
                rewardVideoAd = new WindRewardVideoAd(adRequest);

                rewardVideoAd.setWindRewardVideoAdListener(SGMRewardAOL.this);
                rewardVideoAd.loadAd();
            }

            @Override
            public void onInitializationFail(String error) {
                // An SDK init or start failure is reported as load failure -4001 with the SDK's
                // message.
                loadFail(-4001, error);
            }
        });
    }

    @Override
    public boolean isValid() {
        return rewardVideoAd!=null && rewardVideoAd.isReady();
    }

    @Override
    public void show(Activity activity) {
        // Same check order as the interstitial: a null activity gives -5014, an ad that is not
        // ready gives -5008, and a show call returning false gives -5100.
        if(activity != null){
            if(isValid()){
                boolean showRet;
                if(isSlotSupportBidding()){
                    rewardVideoAd.setBidEcpm(bidPrice);
                }
                showRet = rewardVideoAd.show(null);
                if(!showRet && getVideoAdCallback()!= null){
                    getVideoAdCallback().onShowError(-5100,
                            AOLErrorUtil.getErrorMsg(-5100));
                }
            }else{
                if(getVideoAdCallback() != null){
                    getVideoAdCallback().onShowError(-5008,
                            AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        }else {
            if(getVideoAdCallback() != null){
                getVideoAdCallback().onShowError(-5014,
                        AOLErrorUtil.getErrorMsg(-5014));
            }
        }
    }

    @Override
    public void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    @Override
    public String getType() {
        return "sgm";
    }

    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        if(isSlotSupportBidding()){
            String ecpmText = rewardVideoAd.getEcpm();
            // Truncates the ECPM text to an int, so "8.9" becomes 8; empty or unparsable text
            // leaves -1, which is still passed on.
            int ecpm = -1;
            if(!TextUtils.isEmpty(ecpmText)){
                try {
                    ecpm = (int) Float.parseFloat(ecpmText);
                }catch (Exception e){
                    try {
                        ecpm = Integer.parseInt(ecpmText);
                    }catch (Exception ex){}
                }
            }
            setBiddingECPM(ecpm);
        }
        loadSuccess();
    }

    @Override
    public void onRewardAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onRewardAdPreLoadFail(String placementId) {

    }

    @Override
    public void onRewardAdLoadError(WindAdError windAdError, String placementId) {
        loadFail(windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onRewardAdPlayStart(String placementId) {
        if(getVideoAdCallback() != null){
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onRewardAdPlayEnd(String placementId) {
        // Play end is dropped when onRewardAdRewarded has not fired since the last load, including
        // the case where it fires only after play end.
        if (rewarded) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onVideoPlayEnd();
            }
        }
    }

    @Override
    public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
        if(getVideoAdCallback() != null){
            // Playback errors become show errors with code -5100 and a message of the loader type
            // plus the SDK's code and message.
            getVideoAdCallback().onShowError(-5100,
                    "type:"+getType()+";code:"+windAdError.getErrorCode()+";message:"+windAdError.getMessage());
        }
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        if(getVideoAdCallback() != null){
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
        // 用户完成了全部观看可以发放奖励了
        rewarded = true;
        // The reward is forwarded only when the callback implements the rewarded-video listener;
        // the flag above is set either way.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject info = new JSONObject();
            try {
                // The reward info carries a single provider entry; a JSON error leaves it empty,
                // and the reward is still sent.
                info.put("provider","china");
            }catch (JSONException e){}

            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(info);
        }
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int lossEcpm) {
        super.biddingSuccess(ecpm, lossEcpm);
        // The base class is told of the win even without a created ad; in that case no price is
        // stored and no notice is sent.
        if(rewardVideoAd != null) {
            bidPrice = ecpm;
            Map<String, Object> bids = new HashMap<>();
            bids.put("AUCTION_PRICE", ecpm);
            bids.put("HIGHEST_LOSS_PRICE", lossEcpm);
            bids.put("CURRENCY", "CNY");

            rewardVideoAd.sendWinNotificationWithInfo(bids);
        }
    }

    @Override
    public void biddingFail(int winECPM, int lossECPM, int lossReason) {
        super.biddingFail(winECPM, lossECPM, lossReason);
        if(rewardVideoAd != null){
            Map<String, Object> lossInfo = new HashMap<>();
            // The loss notice reports the winner's ECPM as the auction price and does not include
            // lossECPM.
            lossInfo.put("AUCTION_PRICE", winECPM);
            lossInfo.put("CURRENCY", "CNY");

            // A lossReason of 1 means timeout, 2 means low price, and unknown reasons count as a
            // timeout.
            if(lossReason == 1){
                lossInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            }else if(lossReason == 2){
                lossInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
            }else{
                // other
                lossInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            }
            lossInfo.put("ADN_ID", "10001");

            rewardVideoAd.sendLossNotificationWithInfo(lossInfo);

        }
    }
}
