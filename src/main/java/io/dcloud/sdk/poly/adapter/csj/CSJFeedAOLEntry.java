package io.dcloud.sdk.poly.adapter.csj;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;

import java.util.ArrayList;
import java.util.List;

/**
 * One csj feed ad: a TTFeedAd (TTDrawFeedAd for draw) or a TTNativeExpressAd. An express entry
 * renders it (the express ad, or the feed ad's own render) and gives the rendered view; a native
 * entry (slot type 5) gives the feed ad's material for the host to lay out.
 */
class CSJFeedAOLEntry extends DCBaseAOL implements MediationExpressRenderListener,
        TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback,
        TTFeedAd.AdInteractionListener, AOLLoader.NativeAOLListener {

    /** The TTFeedAd or TTNativeExpressAd; every method branches on its runtime type. */
    public Object adEntry;
    /** Set when rendering succeeded. A non-null parent means the view is already on screen. */
    public View adView;

    public CSJFeedAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    /** Keeps the ad and takes its eCPM as the bidding price; an unreadable eCPM leaves the price unset. */
    public void setAdEntry(Object ad) {
        adEntry = ad;
        // Any other type gives no manager, and the price stays unset.
        MediationBaseManager manager = ad instanceof TTFeedAd ? ((TTFeedAd) ad).getMediationManager()
                : ad instanceof TTNativeExpressAd ? ((TTNativeExpressAd) ad).getMediationManager() : null;
        if (manager != null && manager.getShowEcpm() != null && !TextUtils.isEmpty(manager.getShowEcpm().getEcpm())) {
            try {
                // "12.9" gives 12; values above Integer.MAX_VALUE clamp to it; "abc" throws and is
                // caught, leaving no price.
                setBiddingECPM((int) Double.parseDouble(manager.getShowEcpm().getEcpm()));
            } catch (NumberFormatException e) {
                // no price
            }
        }
    }

    @Override
    public void render() {
        // Rendering a view that is already attached reports both render failure and show error.
        if (adView != null && adView.getParent() != null) {
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onRenderFail();
                getFeedAdCallback().onShowError();
            }
        } else if (adEntry instanceof TTNativeExpressAd) {
            TTNativeExpressAd expressAd = (TTNativeExpressAd) adEntry;
            // Listeners are set before render(), so its result reaches this entry.
            expressAd.setExpressInteractionListener(this);
            expressAd.setDislikeCallback(getActivity(), this);
            // A draw entry also takes the express ad's video events.
            if (this instanceof TTNativeExpressAd.ExpressVideoAdListener) {
                expressAd.setVideoAdListener((TTNativeExpressAd.ExpressVideoAdListener) this);
            }
            expressAd.render();
        } else if (adEntry instanceof TTFeedAd) {
            TTFeedAd feedAd = (TTFeedAd) adEntry;
            // The feed ad's own render reports through the MediationExpressRenderListener methods.
            feedAd.setExpressRenderListener(this);
            feedAd.setDislikeCallback(getActivity(), this);
            feedAd.render();
        } else if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public View getExpressAdView(Activity activity) {
        // A view that already has a parent counts as shown: asking again reports a show error.
        if (adView != null && adView.getParent() != null) {
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onShowError();
            }
            return null;
        }
        // Null until a render has succeeded.
        return adView;
    }

    /** The express ad's render; its size is passed on as an express one. */
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        onRenderSuccess(view, width, height, true);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
        // Kept so that later render and getExpressAdView calls can test its parent.
        this.adView = view;
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderSuccess();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public void onAdShow() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        // Every show variant ends in one onShow per SDK call.
        onAdShow();
    }

    @Override
    public void onAdShow(TTFeedAd ad) {
        onAdShow();
    }

    @Override
    public void onAdClick() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        // Clicks and creative clicks of every kind are reported as onClicked.
        onAdClick();
    }

    @Override
    public void onAdClicked(View view, TTFeedAd ad) {
        onAdClick();
    }

    @Override
    public void onAdCreativeClick(View view, TTFeedAd ad) {
        onAdClick();
    }

    /** The view leaves its parent before the close is reported, with the reason the user chose. */
    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // The view leaves its parent before onClosed, so the host sees it already gone.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClosed(value);
        }
    }

    /** A native ad closed by the host's close view: reported with an empty reason. */
    @Override
    public void dislike(Activity activity) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClosed("");
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondPrice) {
        // The core records the win first; then the SDK gets the eCPM as a double.
        super.biddingSuccess(ecpm, secondPrice);
        if (adEntry instanceof TTFeedAd) {
            ((TTFeedAd) adEntry).win((double) ecpm);
        } else if (adEntry instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) adEntry).win((double) ecpm);
        }
    }

    /** The loss goes to the SDK with the winning price and the core's reason code as text. */
    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice, price, reason);
        if (adEntry instanceof TTFeedAd) {
            ((TTFeedAd) adEntry).loss((double) winPrice, String.valueOf(reason), "");
        } else if (adEntry instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) adEntry).loss((double) winPrice, String.valueOf(reason), "");
        }
    }

    @Override
    public boolean isValid() {
        // Valid until destroy clears the ad; adView is kept.
        return adEntry != null;
    }

    @Override
    public void destroy() {
        // Only the ad is dropped; a later render with a detached or no view reports a render
        // failure.
        adEntry = null;
    }

    /**
     * Material of a native feed ad (see AOLLoader.NativeAOLListener for the keys); empty for
     * express ads.
     */
    @Override
    public SparseArray<Object> getNativeAdInfo() {
        SparseArray<Object> info = new SparseArray<>();
        if (!(adEntry instanceof TTFeedAd)) {
            return info;
        }
        TTFeedAd feedAd = (TTFeedAd) adEntry;
        info.put(1000, feedAd.getButtonText());
        info.put(1001, feedAd.getDescription());
        info.put(1002, feedAd.getIcon() == null ? "" : feedAd.getIcon().getImageUrl());
        info.put(1003, feedAd.getSource());
        info.put(1004, feedAd.getTitle());
        // Key 1005 is always false.
        info.put(1005, false);
        info.put(1007, feedAd.getInteractionType());
        int mode = feedAd.getImageMode();
        // Video gives 1, large image 2, group image 3, any other mode 0.
        info.put(1008, mode == TTFeedAd.IMAGE_MODE_VIDEO ? 1 : mode == TTFeedAd.IMAGE_MODE_LARGE_IMG ? 2
                : mode == TTFeedAd.IMAGE_MODE_GROUP_IMG ? 3 : 0);
        // Truncated to whole units: 15.8 becomes 15.
        info.put(1010, (int) feedAd.getVideoDuration());
        List<AOLLoader.AdImage> images = new ArrayList<>();
        // A null image list gives an empty list under 1009, never null.
        if (feedAd.getImageList() != null) {
            for (TTImage image : feedAd.getImageList()) {
                // Each wrapper reads the TTImage on every call.
                images.add(new AOLLoader.AdImage() {
                    @Override
                    public int getHeight() {
                        return image.getHeight();
                    }

                    @Override
                    public String getUrl() {
                        return image.getImageUrl();
                    }

                    @Override
                    public int getWidth() {
                        return image.getWidth();
                    }

                    @Override
                    public boolean isValid() {
                        return image.isValid();
                    }
                });
            }
        }
        info.put(1009, images);
        return info;
    }

    @Override
    public View getVideoView(Activity activity) {
        // Express ads give null.
        return adEntry instanceof TTFeedAd ? ((TTFeedAd) adEntry).getAdView() : null;
    }

    /** Title and description views report clicks, the action view creative clicks. */
    @Override
    public void registerViewForInteraction(Activity activity, FrameLayout container, List<View> clickViews,
                                           List<View> creativeViews, List<ImageView> closeViews) {
        // Express ads register nothing; null click lists go to the SDK as empty lists.
        if (adEntry instanceof TTFeedAd) {
            ((TTFeedAd) adEntry).registerViewForInteraction(container,
                    clickViews == null ? new ArrayList<>() : clickViews,
                    creativeViews == null ? new ArrayList<>() : creativeViews, this);
        }
    }

    @Override
    public boolean handleDownloadDialog(DialogInterface.OnClickListener listener) {
        // Always false: this entry shows no download dialog of its own.
        return false;
    }

    // The host sets no download or video listener on these ads; nothing is passed on.
    @Override
    public void setAppDownloadListener(AOLLoader.AppDownloadListener listener) {
    }

    @Override
    public void setVideoAdListener(AOLLoader.VideoAdListener listener) {
    }
}
