/*
 * Wraps one express feed ad response so the platform can render it, show it and bid on it.
 * render() registers this object as the response's interaction and dislike listener, then asks the
 * SDK to render. The rendered view arrives in onAdRenderSuccess and is stored in adView, which
 * getExpressAdView later hands out. SDK events are relayed to the feed callback when one is set.
 */
package io.dcloud.sdk.poly.adapter.bd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.ExpressResponse;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;

class BDFeedAOLEntry extends DCBaseAOL implements ExpressResponse.ExpressInteractionListener, ExpressResponse.ExpressDislikeListener {
    /**
     * Set by setAdEntry right after construction; isValid and the bidding methods treat null as no
     * ad.
     */
    public ExpressResponse adResponse;
    /**
     * Null until the SDK reports a successful render; a non-null parent means the view is already
     * attached somewhere.
     */
    public View adView;

    public BDFeedAOLEntry(DCloudAOLSlot dcAdSlot, Activity activity) {
        super(dcAdSlot, activity);
    }

    public void setAdEntry(ExpressResponse adResponse) {
        this.adResponse = adResponse;
    }

    @Override
    public void onAdExposed() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onAdClick() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onAdUnionClick() {

    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        this.adView = view;
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderSuccess();
        }
    }

    @Override
    public void onAdRenderFail(View view, String reason, int code) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public void onDislikeItemClick(String reason) {
        // Detaches the view from its current container so the dismissed ad disappears before the
        // close callback fires.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClosed(reason);
        }
    }

    @Override
    public void onDislikeWindowClose() {

    }

    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public View getExpressAdView(Activity activity) {
        // A view that already has a parent is treated as already shown: the callback gets
        // onShowError and null is returned, so the view is not attached a second time.
        if (adView != null && adView.getParent() != null) {
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onShowError();
            }
            return null;
        }
        return adView;
    }

    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice, price, reason);
        if (adResponse != null) {
            // Maps the platform's loss reason to the SDK's string code: 2 gives "203", 1 gives
            // "100", and any other value gives "900".
            adResponse.biddingFail(reason == 2 ? "203" : reason == 1 ? "100" : "900");
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondPrice) {
        super.biddingSuccess(ecpm, secondPrice);
        if (adResponse != null) {
            // The SDK is told the second price, not the winning ecpm; for example,
            // biddingSuccess(500, 420) reports "420".
            adResponse.biddingSuccess(String.valueOf(secondPrice));
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return adResponse != null && adResponse.isAdAvailable();
    }

    @Override
    public String getType() {
        return "bd";
    }


    @Override
    public void render() {
        // Rendering an entry whose view is already attached reports both a render failure and a
        // show error, and it skips the SDK render.
        if (adView != null && adView.getParent() != null) {
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onRenderFail();
                getFeedAdCallback().onShowError();
            }
        } else {
            // Listeners are attached before render() so the render result callbacks reach this
            // object.
            adResponse.setAdDislikeListener(this);
            adResponse.setInteractionListener(this);
            adResponse.render();
        }
    }
}
