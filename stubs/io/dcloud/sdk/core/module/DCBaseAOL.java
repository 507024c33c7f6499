// Stand-in for the ad aggregation core: base of every ad an adapter hands back (feed and draw entries,
// and the loaders themselves); holds the provider's slot, the bidding price and the feed callback.
package io.dcloud.sdk.core.module;

import android.app.Activity;
import android.view.View;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;

public abstract class DCBaseAOL {
    private final DCloudAOLSlot slot;
    private final Activity activity;
    private AOLLoader.FeedAOLInteractionListener feedAdCallback;
    private boolean expressAd;
    private int biddingECPM = -1;

    public DCBaseAOL(DCloudAOLSlot slot, Activity activity) {
        this.slot = slot;
        this.activity = activity;
        // Slot type 5 is the native (self-rendered) feed; every other type renders from a template.
        this.expressAd = slot == null || slot.getType() != 5;
    }

    public DCloudAOLSlot getSlot() {
        return slot;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The provider that serves this ad, as configured; adapters override it with their own name. */
    public String getType() {
        return slot == null ? "" : slot.getProvider();
    }

    public boolean isValid() {
        return false;
    }

    public void destroy() {
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public boolean isSlotSupportBidding() {
        return slot != null && slot.isBidding();
    }

    public void setBiddingECPM(int ecpm) {
        this.biddingECPM = ecpm;
    }

    public int getBiddingECPM() {
        return biddingECPM;
    }

    /** The core calls it on the winner with its price and the second price. */
    public void biddingSuccess(int ecpm, int secondPrice) {
    }

    /** The core calls it on a loser with the winning price, its own price and reason 2 (lower price). */
    public void biddingFail(int winPrice, int price, int reason) {
    }

    public AOLLoader.FeedAOLInteractionListener getFeedAdCallback() {
        return feedAdCallback;
    }

    public void setFeedAdCallback(AOLLoader.FeedAOLInteractionListener callback) {
        this.feedAdCallback = callback;
    }

    /** Renders a feed or draw ad; this base has nothing to render and reports a render failure. */
    public void render() {
        if (feedAdCallback != null) {
            feedAdCallback.onRenderFail();
        }
    }

    /** The rendered view of a feed or draw ad; null here. */
    public View getExpressAdView(Activity activity) {
        return null;
    }
}
