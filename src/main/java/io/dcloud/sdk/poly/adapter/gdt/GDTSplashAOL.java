/*
 * Runs a splash ad for one slot in two steps. load starts the SDK and fetches the ad without
 * showing it, and showIn later shows it in a given container on the main thread. SDK callbacks
 * become loadSuccess, loadFail or calls on the video ad callback, and onADLoaded stores the ECPM
 * for bidding slots before reporting success. The closedOnTick flag stops onADDismissed from
 * sending a second close after a zero tick. biddingSuccess stores the price in bidPrice, which
 * showIn passes to setBidECPM before showing.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告
 */
class GDTSplashAOL extends DCBaseAOLLoader implements SplashADListener {

    public SplashAD splashAD;
    public int bidPrice = 0;
    /**
     * Set by a zero tick and never cleared; once it is true, onADDismissed sends no close for this
     * loader.
     */
    private boolean closedOnTick = false;


    public GDTSplashAOL(DCloudAOLSlot slot, Activity activity) {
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
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                splashAD = new SplashAD(getActivity(), getSlotId(), GDTSplashAOL.this);
                // fetchAdOnly loads without displaying, so display waits for showIn with a
                // container.
                splashAD.fetchAdOnly();
            }

            @Override
            public void onStartFailed(Exception e) {
                loadFail(-4001, e.getMessage());
            }
        });
    }

    @Override
    public void showIn(final ViewGroup containerView) {
        // A missing ad is checked before a missing container: a null ad gives -5008, and a null
        // container gives -5014.
        if (splashAD != null) {
            if (containerView != null) {
                // showAd runs only on the main looper. From another thread the call is posted to
                // the main handler, and bidPrice is read when the post runs, not when showIn was
                // called.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (isSlotSupportBidding()) {
                        splashAD.setBidECPM(bidPrice);
                    }
                    splashAD.showAd(containerView);
                } else {
                    MainHandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSlotSupportBidding()) {
                                splashAD.setBidECPM(bidPrice);
                            }
                            splashAD.showAd(containerView);
                        }
                    });
                }
            } else {
                if (getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
                }
            }
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }
    }

    @Override
    public boolean isValid() {
        return splashAD != null && splashAD.isValid();
    }


    @Override
    public void onADLoaded(long expireTimestamp) {
        if (splashAD != null && isSlotSupportBidding()) {
            setBiddingECPM(splashAD.getECPM());
        }
        loadSuccess();
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    /**
     * A zero countdown is treated as a close; onADDismissed then closes only an ad whose countdown
     * did not end.
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        if (millisUntilFinished == 0) {
            closedOnTick = true;
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onClose();
            }
        }
    }

    @Override
    public void onADExposure() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onADDismissed() {
        if (!closedOnTick && getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // Status 0 or 1 sends the error to onShowError, and any other status is a load failure.
        // For example, status 1 with a no-ad error reaches onShowError with the SDK's code and
        // message unchanged.
        if (getAdStatus() != 0 && getAdStatus() != 1) {
            loadFail(error.getErrorCode(), error.getErrorMsg());
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(error.getErrorCode(), error.getErrorMsg());
            }
        }
    }

    @Override
    public void biddingSuccess(int ecpm,int secondPrice) {
        super.biddingSuccess(ecpm,secondPrice);
        // Without a splashAD there is nothing to notify, and bidPrice keeps its old value.
        if (splashAD != null) {
            bidPrice = ecpm;
            HashMap<String,Object> map = new HashMap<>();
            map.put("expectCostPrice",ecpm);
            map.put("highestLossPrice",secondPrice);
            splashAD.sendWinNotification(map);
        }
    }
    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice,price, reason);
        if (splashAD != null) {
            // Reason 2 maps to loss reason 1 and anything else to 10001, the same as in the
            // rewarded loader.
            int lossReason = (reason == 2) ? 1 : 10001;
            HashMap<String,Object> map = new HashMap<>();
            map.put("winPrice",winPrice);
            map.put("lossReason",lossReason);
            map.put("adnId",2);
            splashAD.sendLossNotification(map);
        }
    }

    @Override
    public void destroy() {
    }
}
