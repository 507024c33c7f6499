/*
 * Loads and shows one Sigmob interstitial ad for a slot and turns the SDK's callbacks into the
 * loader's load and video-callback events. init only stores the app ID and key. load must follow
 * it: it runs the shared SDK setup and then creates the ad with this object as its listener. When
 * the slot bids, the ECPM read on load success goes to the base class. A later biddingSuccess
 * records the winning price, which show passes back to the SDK, and sends a win notice, while
 * biddingFail sends a loss notice. destroy releases the SDK ad if one was created.
 */
package io.dcloud.sdk.poly.adapter.sgm;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.Map;

public class SGMInterstitialAOL extends DCBaseAOLLoader implements WindNewInterstitialAdListener {

    public WindNewInterstitialAd interstitialAd;

    public String appId;
    public String appKey;
    /**
     * Winning price from biddingSuccess; it stays 0 if show runs before any win is recorded.
     */
    public int bidPrice=0;

    public SGMInterstitialAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void init(String appid, String appkey) {
        appId = appid;
        appKey = appkey;
    }

    @Override
    public void load(Map<String, Object> params) {
        SGMInit.getInstance().init(getActivity(), appId, appKey, new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                // The ad object is created only after the SDK has started, so isValid, show and
                // the bidding notices see null until this runs.
                WindNewInterstitialAdRequest adRequest = new WindNewInterstitialAdRequest(getSlotId(), null, null);
                interstitialAd = new WindNewInterstitialAd(adRequest);
                interstitialAd.setWindNewInterstitialAdListener(SGMInterstitialAOL.this);
                interstitialAd.loadAd();
            }

            @Override
            public void onInitializationFail(String error) {
                // An SDK init or start failure surfaces as a load failure with code -4001 and the
                // SDK's message.
                loadFail(-4001, error);
            }
        });
    }

    @Override
    public boolean isValid() {
        // False until an ad has been created and the SDK reports it ready.
        return interstitialAd!=null && interstitialAd.isReady();
    }

    @Override
    public void show(Activity activity) {
        // Checks run in order: a null activity gives -5014, an ad that is not ready gives -5008,
        // and a show call that returns false gives -5100. Each is reported only when a video
        // callback is set.
        if(activity != null){
            if(isValid()){
                boolean showRet;
                if(isSlotSupportBidding()){
                    interstitialAd.setBidEcpm(bidPrice);
                }
                showRet = interstitialAd.show(null);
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
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public String getType() {
        return "sgm";
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        if(isSlotSupportBidding()){
            String ecpmText = interstitialAd.getEcpm();
            // Parses the SDK's ECPM text and truncates decimals, so "12.7" becomes 12; an empty or
            // unparsable value leaves -1, which is still passed on.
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
    public void onInterstitialAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {

    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
        loadFail(windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onInterstitialAdShow(String placementId) {
        // Play end is reported at the same moment as show, because this listener handles no
        // separate completion event.
        if(getVideoAdCallback() != null){
            getVideoAdCallback().onShow();
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
        if(getVideoAdCallback() != null){
            // SDK show errors use code -5100 with a message built from the loader type and the
            // SDK's own code and message, such as "type:sgm;code:<n>;message:<text>".
            getVideoAdCallback().onShowError(-5100,
                    "type:"+getType()+";code:"+windAdError.getErrorCode()+";message:"+windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        if(getVideoAdCallback() != null){
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int lossEcpm) {
        super.biddingSuccess(ecpm, lossEcpm);
        if(interstitialAd != null) {
            // The base class is told of the win even when no ad exists; only the price and the win
            // notice are skipped then, leaving bidPrice at 0.
            bidPrice = ecpm;

            Map<String, Object> bids = new HashMap<>();
            // The win notice carries the winning price, the highest losing price and the currency.
            bids.put("AUCTION_PRICE", ecpm);
            bids.put("HIGHEST_LOSS_PRICE", lossEcpm);
            bids.put("CURRENCY", "CNY");

            interstitialAd.sendWinNotificationWithInfo(bids);
        }
    }

    @Override
    public void biddingFail(int winECPM, int lossECPM, int lossReason) {
        super.biddingFail(winECPM, lossECPM, lossReason);
        if(interstitialAd != null){
            Map<String, Object> lossInfo = new HashMap<>();
            // The loss notice sends the winning ECPM as the auction price; lossECPM is not
            // forwarded.
            lossInfo.put("AUCTION_PRICE", winECPM);
            lossInfo.put("CURRENCY", "CNY");

            // A lossReason of 1 means timeout, 2 means low price, and anything else is also treated
            // as timeout.
            if(lossReason == 1){
                lossInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            }else if(lossReason == 2){
                lossInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
            }else{
                // other
                lossInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            }
            lossInfo.put("ADN_ID", "10001");

            interstitialAd.sendLossNotificationWithInfo(lossInfo);

        }
    }
}
