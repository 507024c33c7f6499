// Stand-in for the csj ad SDK: a template (express) ad, feed or draw, that the SDK renders; its video
// plays once its view is in a window.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTNativeExpressAd extends StandInAd {
    /** The interaction type reported with show and click: 3, a page. */
    public static final int INTERACTION_TYPE = 3;

    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    TTNativeExpressAd(AdSlot slot, int index, Context context) {
        super(slot, index, context);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    /** Renders on the main looper; the view comes to the interaction listener. */
    public void render() {
        renderView();
    }

    @Override
    void rendered(View view, float width, float height) {
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, width, height);
        }
    }

    @Override
    void shown(View view) {
        if (interactionListener != null) {
            interactionListener.onAdShow(view, INTERACTION_TYPE);
        }
        if (videoAdListener != null) {
            ExpressVideoAdListener listener = videoAdListener;
            listener.onVideoLoad();
            listener.onVideoAdStartPlay();
            TTAdSdk.post(listener::onVideoAdComplete);
        }
    }

    @Override
    void clicked(View view) {
        if (interactionListener != null) {
            interactionListener.onAdClicked(view, INTERACTION_TYPE);
        }
    }
}
