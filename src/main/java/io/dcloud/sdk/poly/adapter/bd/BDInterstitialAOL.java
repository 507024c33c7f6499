/*
 * Loads and shows an express interstitial ad for a slot. load() creates a fresh ad object,
 * registers this class as its listener and starts loading. Success is reported only from
 * onVideoDownloadSuccess, while onAdFailed and onNoAd report failure. show() posts the SDK show
 * call to the main thread once the ad is ready. Later SDK events and bidding outcomes are passed
 * between the ad object and the platform callbacks.
 */
package io.dcloud.sdk.poly.adapter.bd;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.Map;

class BDInterstitialAOL extends DCBaseAOLLoader implements ExpressInterstitialListener {

    /**
     * Replaced on every load(); before the first load it is null, which isValid treats as not
     * ready.
     */
    public ExpressInterstitialAd interstitialAd;

    public BDInterstitialAOL(DCloudAOLSlot adSlot, Activity activity) {
        super(adSlot, activity);
    }

    @Override
    public void init(String appId, String appKey) {
        BDInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void load(Map<String, Object> map) {
        interstitialAd = new ExpressInterstitialAd(getActivity(), getSlotId());
        interstitialAd.setLoadListener(this);
        interstitialAd.load();
    }


    @Override
    public void show(Activity actContext) {
        // A null activity fails with -5014 and an ad that is not ready fails with -5008; only a
        // ready ad is shown.
        if (actContext == null) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        } else if (isValid()) {
            // The show call is posted to the main handler, so show() returns before the ad
            // appears, whatever thread calls it.
            MainHandlerUtil.getMainHandler().post(() -> interstitialAd.show(actContext));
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
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public String getType() {
        return "bd";
    }

    @Override
    public void onAdCacheFailed() {

    }

    @Override
    public void onAdCacheSuccess() {

    }

    @Override
    public void onAdFailed(int code, String reason) {
        // Load failures keep the SDK's own code and reason.
        loadFail(code, reason);
    }

    @Override
    public void onNoAd(int code, String reason) {
        loadFail(code, reason);
    }

    @Override
    public void onADLoaded() {

    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onAdClick() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onADExposed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onAdClose() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onVideoDownloadSuccess() {
        // For bidding slots the level string is parsed as a float and truncated: "12.7" gives 12.
        // An empty level gives -1, and text that neither parse accepts also gives -1.
        if (interstitialAd != null && isSlotSupportBidding()) {
            String ecpmLevel = interstitialAd.getECPMLevel();
            float ecpm = -1;
            try {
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
        // loadSuccess runs here whether or not the slot bids, so a slot without bidding reports
        // success without setting an ecpm.
        loadSuccess();
    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onADExposureFailed() {
        if (getVideoAdCallback() != null) {
            // An exposure failure reaches the callback as a show error with code -5100 and a fixed
            // message.
            getVideoAdCallback().onShowError(-5100, "\u5e7f\u544a\u5c55\u73b0\u6807\u51c6\u4e0d\u8fbe\u6807");
        }
    }

    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice, price, reason);
        if (interstitialAd != null) {
            // Loss reasons map to SDK codes: 2 to "203", 1 to "100", and anything else to "900".
            interstitialAd.biddingFail(reason == 2 ? "203" : reason == 1 ? "100" : "900");
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondPrice) {
        super.biddingSuccess(ecpm, secondPrice);
        if (interstitialAd != null) {
            // Only the second price is forwarded to the SDK, as a decimal string.
            interstitialAd.biddingSuccess(String.valueOf(secondPrice));
        }
    }
}
