/*
 * Loads and shows one GDT unified interstitial ad, choosing full-screen or plain interstitial mode
 * from the ad type and interstitial type; the loader holds the ad itself and creates no separate
 * entries. load starts the SDK, creates interstitialAD and requests the ad. The load counts as
 * successful only when the SDK reports a successful render, and show repeats the same mode choice
 * to display it. Bidding results go to the ad, and the winning price is stored so that show can
 * apply it. Later ad events go to the video callback.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.Map;

class GDTFullScreenAOL extends DCBaseAOLLoader
        implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    public GDTFullScreenAOL(DCloudAOLSlot slot, Activity aty) {
        super(slot, aty);
    }

    /**
     * Null until the SDK has started in load; before then isValid is false and the bidding methods
     * skip their notifications.
     */
    public UnifiedInterstitialAD interstitialAD;
    /**
     * Stays 0 unless biddingSuccess runs while interstitialAD exists.
     */
    public int bidECPM = 0;

    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice, price, reason);
        if (interstitialAD != null) {
            // Same mapping as the draw entry: reason 2 becomes 1 and any other reason becomes
            // 10001.
            int gdtLossReason = reason != 2 ? 10001 : 1;
            Map<String, Object> loseMap = new HashMap<String, Object>();
            loseMap.put("winPrice", winPrice);
            loseMap.put("lossReason", gdtLossReason);
            loseMap.put("adnId", 2);// (GDT = 2
            interstitialAD.sendLossNotification(loseMap);
        }
    }


    @Override
    public void biddingSuccess(int ecpm, int secondPrice) {
        super.biddingSuccess(ecpm, secondPrice);
        if (interstitialAD != null) {
            bidECPM = ecpm;
            Map<String, Object> winMap = new HashMap<String, Object>();
            winMap.put("expectCostPrice", ecpm);
            winMap.put("highestLossPrice", secondPrice);
            interstitialAD.sendWinNotification(winMap);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public void init(String appId, String appKey) {
        GDTInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public boolean isValid() {
        // Needs both a created ad and the SDK's own validity check to pass.
        return interstitialAD != null && interstitialAD.isValid();
    }

    @Override
    public void load(Map<String, Object> params) {
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception e) {
                loadFail(-4001, e.getMessage());
            }

            @Override
            public void onStartSuccess() {
                interstitialAD = new UnifiedInterstitialAD(getActivity(), getSlotId(), GDTFullScreenAOL.this);
                interstitialAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayMuted(false) //自动播放器静音
                        .setDetailPageMuted(true) //详情页静音
                        .build());
               interstitialAD.setMediaListener(GDTFullScreenAOL.this); // 如果需要监听视频广告的相关事件，请设置该监听，不然会收不到视频广告的相关回调
                // Type 15 with interstitial type 0 loads full screen, type 15 with any other
                // interstitial type loads a plain interstitial, and every other type loads full
                // screen; show repeats this choice so the display call matches the load call.
                if (getAdType() == 15) {
                    if (getIntersType() == 0) {
                        interstitialAD.loadFullScreenAD();

                    }else {
                        interstitialAD.loadAD();
                    }
                }else {
                    interstitialAD.loadFullScreenAD();

                }
            }
        });
    }

    @Override
    public void onADClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onADClosed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onADExposure() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    /**
     * Receiving the ad reports nothing; the load completes only in onRenderSuccess.
     */
    @Override
    public void onADReceive() {

    }

    @Override
    public void onNoAD(AdError adError) {
        loadFail(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onRenderFail() {
        if (getVideoAdCallback() != null) {
            // A render failure goes to the video callback as show error -5100; this method does
            // not call loadFail.
            getVideoAdCallback().onShowError(-5100, AOLErrorUtil.getErrorMsg(-5100));
        }
    }

    @Override
    public void onRenderSuccess() {
        if (interstitialAD != null && isSlotSupportBidding()){
            // ECPM is read after rendering and just before loadSuccess, so the bid value is
            // already set when the load is reported.
            setBiddingECPM(interstitialAD.getECPM());
        }
        loadSuccess();
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onVideoComplete() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        if (getVideoAdCallback() != null) {
            // With code 123 and message "m" the text is "type:gdtcode:123;message:m".
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + "code:" + adError.getErrorCode() + ";message:" + adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoPageClose() {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoReady(long videoDuration) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void show(Activity aty) {
        // A null activity gives -5014, and a missing or no longer valid ad gives -5008; both go to
        // the video callback if there is one, and nothing is shown.
        if (aty != null) {
            if (isValid()) {
                if (isSlotSupportBidding()) {
                    // When the slot supports bidding this is applied on every show, so 0 is set if
                    // no win was recorded.
                    interstitialAD.setBidECPM(bidECPM);
                }
                if (getAdType() == 15) {
                    if (getIntersType() == 0) {
                        interstitialAD.showFullScreenAD(aty);
                    } else {
                        // The plain interstitial show takes no activity; the ad uses the activity
                        // it was created with in load.
                        interstitialAD.show();
                    }
                } else {
                    interstitialAD.showFullScreenAD(aty);
                }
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
}
