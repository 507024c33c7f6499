/*
 * Wraps one KsDrawAd so the shared ad framework can bid on it, render it and show it. The loader
 * stores the SDK object through setAdEntry. render then registers this object as the SDK's
 * interaction listener and posts render success to the main thread. After that, SDK click, show
 * and playback events are relayed to the feed callback. Bidding results are passed back to the SDK
 * object, and destroy drops the reference so isValid becomes false.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.util.MainHandlerUtil;

class KSDrawAOLEntry extends DCBaseAOL implements KsDrawAd.AdInteractionListener {
    /**
     * Null until setAdEntry runs, and null again after destroy; each method that uses it checks
     * for null first.
     */
    public KsDrawAd drawAd;

    public KSDrawAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void biddingFail(int winEcpm, int lossEcpm, int reason) {
        super.biddingFail(winEcpm, lossEcpm, reason);
        if (drawAd != null) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            // The loss report carries the winning price taken from winEcpm.
            adExposureFailedReason.winEcpm = winEcpm;
            drawAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondEcpm) {
        super.biddingSuccess(ecpm, secondEcpm);
        if (drawAd != null) {
            // Only ecpm is passed to the SDK; secondEcpm is not used here.
            drawAd.setBidEcpm(ecpm);
        }
    }

    @Override
    public void destroy() {
        if (drawAd != null) {
            drawAd = null;
        }
    }

    @Override
    public View getExpressAdView(Activity activity) {
        // Returns null when no ad is held, so the caller must handle a missing view.
        if (drawAd == null) {
            return null;
        }
        return drawAd.getDrawView(activity);
    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public boolean isValid() {
        return drawAd != null;
    }

    @Override
    public void onAdClicked() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onAdShow() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    /**
     * Playback events reach the callback only when it also implements DrawAOLInteractionListener.
     * A plain feed callback still gets clicks and shows, but no playback events.
     */
    @Override
    public void onVideoPlayEnd() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onEnd();
        }
    }

    @Override
    public void onVideoPlayError() {
        //没有行为，暂不上层透出
    }

    @Override
    public void onVideoPlayPause() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onPause();
        }
    }

    @Override
    public void onVideoPlayResume() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onResume();
        }
    }

    @Override
    public void onVideoPlayStart() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onStart();
        }
    }

    @Override
    public void render() {
        if (drawAd != null) {
            drawAd.setAdInteractionListener(this);
            // Success is posted to the main handler, so it arrives after render has returned. The
            // failure branch below calls back at once on the calling thread.
            MainHandlerUtil.getMainHandler().post(() -> {
                if (getFeedAdCallback() != null) {
                    getFeedAdCallback().onRenderSuccess();
                }
            });
        } else {//无效则不加载
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onRenderFail();
            }
        }
    }


    public void setAdEntry(KsDrawAd drawAd) {
        this.drawAd = drawAd;
    }

}
