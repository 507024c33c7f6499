package io.dcloud.sdk.poly.adapter.gdt;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One feed ad. adEntry holds either a NativeExpressADView, which the SDK renders and whose events
 * GDTFeedAOLLoader reports back by the view's tag, or a NativeUnifiedADData, which the caller lays
 * out from getNativeAdInfo and binds for clicks through registerViewForInteraction.
 */
class GDTFeedAOLEntry extends DCBaseAOL implements AOLLoader.NativeAOLListener, NativeADEventListener, NativeADMediaListener {

    /**
     * Null after destroy. Every method checks the type first, so with null or any other object
     * nothing is called on the SDK and isValid is false.
     */
    public Object adEntry;
    /**
     * ECPM stored on a bidding win and passed back to the ad before it renders or is bound; stays 0
     * if no win was reported.
     */
    public int bidECPM = 0;
    private AOLLoader.VideoAdListener videoAdListener;

    public GDTFeedAOLEntry(DCloudAOLSlot slot, Activity aty) {
        super(slot, aty);
    }

    /**
     * 竞胜
     *
     * @param ecpm 竞价
     * @param secondPrice 二价
     */
    @Override
    public void biddingSuccess(int ecpm, int secondPrice) {
        super.biddingSuccess(ecpm, secondPrice);
        bidECPM = ecpm;
        // expectCostPrice carries this ad's own price and highestLossPrice the second price. The
        // same map serves both ad kinds.
        Map<String, Object> winMap = new HashMap<String, Object>();
        winMap.put("expectCostPrice", ecpm);
        winMap.put("highestLossPrice", secondPrice);
        if (adEntry instanceof NativeExpressADView) {
            ((NativeExpressADView) adEntry).sendWinNotification(winMap);
        } else if (adEntry instanceof NativeUnifiedADData) {
            ((NativeUnifiedADData) adEntry).sendWinNotification(winMap);
        }
    }

    /**
     * 竞败
     *
     * @param winPrice 竞胜方出价
     * @param price 本广告出价
     * @param reason 竞价失败原因
     */
    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice, price, reason);
        // The same mapping as the draw entry: reason 2 becomes 1, others 10001, and the ADN id is 2.
        Map<String, Object> loseMap = new HashMap<String, Object>();
        loseMap.put("winPrice", winPrice);
        loseMap.put("lossReason", reason != 2 ? 10001 : 1);
        loseMap.put("adnId", 2);// (GDT = 2
        if (adEntry instanceof NativeExpressADView) {
            ((NativeExpressADView) adEntry).sendLossNotification(loseMap);
        } else if (adEntry instanceof NativeUnifiedADData) {
            ((NativeUnifiedADData) adEntry).sendLossNotification(loseMap);
        }
    }

    @Override
    public void destroy() {
        // Releases the SDK object and clears the reference. A second call finds null, fails both
        // type checks and does nothing.
        if (adEntry instanceof NativeExpressADView) {
            ((NativeExpressADView) adEntry).destroy();
        } else if (adEntry instanceof NativeUnifiedADData) {
            ((NativeUnifiedADData) adEntry).destroy();
        }
        adEntry = null;
    }

    @Override
    public View getExpressAdView(Activity aty) {
        if (adEntry instanceof NativeExpressADView) {
            NativeExpressADView view = (NativeExpressADView) adEntry;
            // A view that already has a parent is on screen; it cannot be shown a second time.
            if (view.getParent() != null) {
                // The callback may be unset. Every report in this class is guarded the same way.
                if (getFeedAdCallback() != null) {
                    getFeedAdCallback().onShowError();
                }
                return null;
            }
            return view;
        }
        // A native ad has no SDK-rendered view; the caller builds one from getNativeAdInfo.
        return null;
    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public boolean isValid() {
        if (adEntry instanceof NativeExpressADView) {
            return ((NativeExpressADView) adEntry).isValid();
        }
        return adEntry instanceof NativeUnifiedADData && ((NativeUnifiedADData) adEntry).isValid();
    }

    @Override
    public void render() {
        if (adEntry instanceof NativeExpressADView) {
            // The result comes to GDTFeedAOLLoader's express listener, which finds this entry by the
            // view's tag.
            if (isSlotSupportBidding()) {
                ((NativeExpressADView) adEntry).setBidECPM(bidECPM);
            }
            ((NativeExpressADView) adEntry).render();
        } else if (getFeedAdCallback() != null) {
            // Native ads are laid out by the caller, not rendered here.
            getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public SparseArray<Object> getNativeAdInfo() {
        // Express ads and a missing ad get an empty array, not null.
        SparseArray<Object> info = new SparseArray<>();
        if (adEntry instanceof NativeUnifiedADData) {
            NativeUnifiedADData data = (NativeUnifiedADData) adEntry;
            info.put(1000, data.getButtonText());
            info.put(1001, data.getDesc());
            info.put(1002, data.getIconUrl());
            info.put(1004, data.getTitle());
            // Pattern type 2 is a video, 1 one image and 3 three images.
            switch (data.getAdPatternType()) {
                // The layout kind under 1008 is not GDT's code: video 2 becomes 1, one image 1
                // becomes 2, three images keep 3, anything else is 0.
                case 2:
                    info.put(1008, 1);
                    info.put(1010, data.getVideoDuration());
                    break;
                case 1:
                    info.put(1008, 2);
                    // A null image URL still yields one entry, whose isValid is false.
                    info.put(1009, images(Collections.singletonList(data.getImgUrl()), data));
                    break;
                case 3:
                    info.put(1008, 3);
                    info.put(1009, images(data.getImgList(), data));
                    break;
                default:
                    info.put(1008, 0);
                    break;
            }
        }
        return info;
    }

    /**
     * Every image reports the ad's picture size, read from the ad each time it is asked. An
     * entry's isValid is false for a null or empty URL.
     */
    private static List<AOLLoader.AdImage> images(List<String> urls, NativeUnifiedADData data) {
        List<AOLLoader.AdImage> images = new ArrayList<>();
        for (String url : urls) {
            images.add(new AOLLoader.AdImage() {
                @Override
                public int getHeight() {
                    return data.getPictureHeight();
                }

                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public int getWidth() {
                    return data.getPictureWidth();
                }

                @Override
                public boolean isValid() {
                    return url != null && !url.isEmpty();
                }
            });
        }
        return images;
    }

    /**
     * A media view playing the ad's video, muted unless the slot enables sound; null for an ad
     * without video.
     */
    @Override
    public View getVideoView(Activity activity) {
        // Only the video pattern gets a view. Each call makes and binds a new MediaView with this
        // entry as its media listener.
        if (adEntry instanceof NativeUnifiedADData && ((NativeUnifiedADData) adEntry).getAdPatternType() == 2) {
            MediaView mediaView = new MediaView(activity);
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(!getSlot().isVideoSoundEnable())
                    .setEnableUserControl(true)
                    .build();
            ((NativeUnifiedADData) adEntry).bindMediaView(mediaView, videoOption, this);
            return mediaView;
        }
        return null;
    }

    /**
     * GDT binds a native ad to a NativeAdContainer holding its views, so the container's children
     * move into one that takes their place. Clicks on the click and creative views reach onADClicked.
     */
    @Override
    public void registerViewForInteraction(Activity activity, FrameLayout container, List<View> clickViews,
                                           List<View> creativeViews, List<ImageView> closeViews) {
        if (adEntry instanceof NativeUnifiedADData) {
            NativeUnifiedADData data = (NativeUnifiedADData) adEntry;
            NativeAdContainer adContainer = new NativeAdContainer(activity);
            // Each child is detached before it is added, since Android refuses a view that still
            // has a parent. Children keep their order and layout params.
            while (container.getChildCount() > 0) {
                View child = container.getChildAt(0);
                container.removeViewAt(0);
                adContainer.addView(child, child.getLayoutParams());
            }
            // Afterwards the caller's container holds only the ad container, full width and as
            // tall as its content.
            container.addView(adContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener and the bid price must be set before bindAdToView.
            data.setNativeAdEventListener(this);
            if (isSlotSupportBidding()) {
                data.setBidECPM(bidECPM);
            }
            data.bindAdToView(activity, adContainer, null, clickViews, creativeViews);
        }
    }

    @Override
    public void dislike(Activity activity) {
        // Only native ads report a close, with an empty reason. For express ads this does nothing.
        if (adEntry instanceof NativeUnifiedADData && getFeedAdCallback() != null) {
            getFeedAdCallback().onClosed("");
        }
    }

    @Override
    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
        // No download dialog is shown here; false is returned for every ad.
        return false;
    }

    /** GDT runs app downloads itself and reports only a status change, so nothing is passed on. */
    @Override
    public void setAppDownloadListener(AOLLoader.AppDownloadListener listener) {
    }

    @Override
    public void setVideoAdListener(AOLLoader.VideoAdListener listener) {
        // Until a listener is set, or if it is set to null, video events are dropped.
        videoAdListener = listener;
    }

    @Override
    public void onADClicked() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onADError(AdError adError) {
        // The SDK's error code is not passed on; only the fact of a show error is.
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShowError();
        }
    }

    @Override
    public void onADExposed() {
        // Exposure is what counts as shown.
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onADStatusChanged() {

    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady() {

    }

    /**
     * The duration is not passed on.
     */
    @Override
    public void onVideoLoaded(int videoDuration) {
        if (videoAdListener != null) {
            videoAdListener.onVideoLoad();
        }
    }

    @Override
    public void onVideoStart() {
        if (videoAdListener != null) {
            videoAdListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoPause() {
        if (videoAdListener != null) {
            videoAdListener.onVideoAdPaused();
        }
    }

    @Override
    public void onVideoResume() {
        if (videoAdListener != null) {
            videoAdListener.onVideoAdResume();
        }
    }

    @Override
    public void onVideoCompleted() {
        if (videoAdListener != null) {
            videoAdListener.onVideoAdComplete();
        }
    }

    /**
     * Only video errors carry the SDK's code and message through.
     */
    @Override
    public void onVideoError(AdError adError) {
        if (videoAdListener != null) {
            videoAdListener.onVideoError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoStop() {

    }

    /**
     * Video clicks are not reported on their own; clicks reach the callback through onADClicked.
     */
    @Override
    public void onVideoClicked() {

    }

    /**
     * Replaces the ad without destroying the one held before.
     */
    public void setAdEntry(Object adEntry) {
        this.adEntry = adEntry;
    }
}
