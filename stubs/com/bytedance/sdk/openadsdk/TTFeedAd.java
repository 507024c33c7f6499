// Stand-in for the csj ad SDK: a feed ad of the mediation kind. It renders itself (render, reported to
// the express render listener) or gives its material for the app to lay out (title, description,
// images: index 0 large image, 1 three images, 2 video, and so on).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd extends StandInAd {
    public static final int IMAGE_MODE_LARGE_IMG = 3;
    public static final int IMAGE_MODE_GROUP_IMG = 4;
    public static final int IMAGE_MODE_VIDEO = 5;
    /** Interaction types: 3 opens a page, 4 downloads an app. */
    public static final int INTERACTION_TYPE_BROWSER = 3;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private MediationExpressRenderListener renderListener;
    private VideoAdListener videoAdListener;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    /** What a feed ad laid out by the app reports. */
    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdCreativeClick(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    TTFeedAd(AdSlot slot, int index, Context context) {
        super(slot, index, context);
    }

    public String getTitle() {
        return "Ad " + slot.getCodeId() + " #" + (index + 1);
    }

    public String getDescription() {
        return "Ad " + (index + 1) + " of code id " + slot.getCodeId();
    }

    public String getSource() {
        return "csj";
    }

    public int getInteractionType() {
        return index % 2 == 0 ? INTERACTION_TYPE_BROWSER : INTERACTION_TYPE_DOWNLOAD;
    }

    public String getButtonText() {
        return getInteractionType() == INTERACTION_TYPE_DOWNLOAD ? "Download" : "Open";
    }

    public TTImage getIcon() {
        return image("icon", 0);
    }

    public int getImageMode() {
        int[] modes = {IMAGE_MODE_LARGE_IMG, IMAGE_MODE_GROUP_IMG, IMAGE_MODE_VIDEO};
        return modes[index % modes.length];
    }

    /** One image (the video's cover for a video), three for a group. */
    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        for (int i = 0; i < (getImageMode() == IMAGE_MODE_GROUP_IMG ? 3 : 1); i++) {
            images.add(image("image" + i, 1));
        }
        return images;
    }

    private TTImage image(String name, int large) {
        return new TTImage(large == 1 ? 1280 : 128, large == 1 ? 720 : 128,
                "https://standin.invalid/" + slot.getCodeId() + "/" + index + "/" + name + ".png");
    }

    /** Video length in seconds, for a video ad. */
    public double getVideoDuration() {
        return getImageMode() == IMAGE_MODE_VIDEO ? 15 + index : 0;
    }

    /** The video's view (a plain view naming it), null when the ad has no video. */
    public View getAdView() {
        if (getImageMode() != IMAGE_MODE_VIDEO) {
            return null;
        }
        TextView video = new TextView(context);
        video.setText("video " + name());
        return video;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.renderListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    /** Renders itself on the main looper; the view comes to the express render listener. */
    public void render() {
        renderView();
    }

    /**
     * Clicks on clickViews and creativeViews are reported, and the show once the container is in a
     * window.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                container.removeOnAttachStateChangeListener(this);
                listener.onAdShow(TTFeedAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    void rendered(View view, float width, float height) {
        if (renderListener != null) {
            renderListener.onRenderSuccess(view, width, height, true);
        }
    }

    /** The show, then for a video ad with a video listener: load, start and (posted) completion. */
    @Override
    void shown(View view) {
        if (renderListener != null) {
            renderListener.onAdShow();
        }
        if (videoAdListener != null && getImageMode() == IMAGE_MODE_VIDEO) {
            VideoAdListener listener = videoAdListener;
            listener.onVideoLoad(this);
            listener.onVideoAdStartPlay(this);
            TTAdSdk.post(() -> listener.onVideoAdComplete(this));
        }
    }

    @Override
    void clicked(View view) {
        if (renderListener != null) {
            renderListener.onAdClick();
        }
    }
}
