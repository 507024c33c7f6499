/*
 * Loads a splash ad for a slot and shows it inside a container supplied by the platform. load()
 * creates the ad with this class as listener, calls startLoadTime() and then loads.
 * onAdCacheSuccess records the bidding ecpm and reports success, while onAdFailed and
 * onAdCacheFailed report failure with code -1. showIn() shows the ad on the main thread, calling
 * it directly when already there, and SDK events are relayed to the video callback.
 */
package io.dcloud.sdk.poly.adapter.bd;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.Map;

class BDSplashAOL extends DCBaseAOLLoader implements SplashInteractionListener {
    /**
     * Replaced on every load(); before the first load it is null, which isValid treats as not
     * ready.
     */
    public SplashAd splashAd;

    public BDSplashAOL(DCloudAOLSlot adSlot, Activity activity) {
        super(adSlot, activity);
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return splashAd != null && splashAd.isReady();
    }

    @Override
    public String getType() {
        return "bd";
    }

    @Override
    public void init(String appId, String appKey) {
        BDInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void load(Map<String, Object> map) {
        splashAd = new SplashAd(getActivity(), getSlotId(), this);
        // startLoadTime() is called before splashAd.load(), so anything it records comes before
        // the request starts.
        startLoadTime();
        splashAd.load();
    }

    /**
     * @param container 开屏广告的容器
     */
    @Override
    public void showIn(ViewGroup container) {
        // The checks run in order: a null container gives -5014, an ad that is not ready gives
        // -5008, and otherwise the ad is shown.
        if (container == null) {
            if (getVideoAdCallback() != null) {
                //开屏的容器是空
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        } else if (isValid()) {
            // On the main thread the ad is shown at once; from any other thread the call is posted
            // to the main handler, so the view is always added on the UI thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                splashAd.show(container);
            } else {
                MainHandlerUtil.getMainHandler().post(() -> splashAd.show(container));
            }
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }

    }

    @Override
    public void onADLoaded() {
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdDismissed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onAdFailed(String reason) {
        // The SDK gives only a reason, so the failure code is always -1.
        loadFail(-1, reason);
    }

    @Override
    public void onLpClosed() {
    }

    @Override
    public void onAdExposed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onAdCacheFailed() {
        // A failed cache is treated as a load failure, with code -1 and a fixed message.
        loadFail(-1, "\u7f13\u5b58\u7269\u6599\u5931\u8d25");
    }

    @Override
    public void onAdClick() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onAdCacheSuccess() {
        // For bidding slots the level is parsed as a float and cut to int, so "45.6" becomes 45,
        // and an empty or non-numeric level becomes -1.
        if (splashAd != null && isSlotSupportBidding()) {
            String ecpmLevel = splashAd.getECPMLevel();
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
        // Success is reported only once the material is cached, not in onADLoaded.
        loadSuccess();
    }

    @Override
    public void onAdSkip() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice, price, reason);
        if (splashAd != null) {
            // Loss reason 2 sends "203", 1 sends "100", and any other value sends "900".
            splashAd.biddingFail(reason == 2 ? "203" : reason == 1 ? "100" : "900");
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondPrice) {
        super.biddingSuccess(ecpm, secondPrice);
        if (splashAd != null) {
            // Only the second price is passed to the SDK; for example, biddingSuccess(300, 250)
            // sends "250".
            splashAd.biddingSuccess(String.valueOf(secondPrice));
        }
    }
}
