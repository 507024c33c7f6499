// Stand-in for the bd ad SDK: one express feed ad. render builds its plain view (title, and a
// "dislike" label), sized width dp by 9/16 of it, and reports onAdRenderSuccess; the exposure comes
// when the view is attached to a window, a click on the title is the ad's click, and a click on
// "dislike" reports the dislike window and the item "not interested".
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ExpressResponse extends SdkStandIn.Ad {

    public interface ExpressInteractionListener {
        void onAdExposed();

        void onAdClick();

        void onAdUnionClick();

        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String reason, int code);
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    private final Context context;
    private final int widthDp;
    private ExpressInteractionListener interactionListener;
    private ExpressDislikeListener dislikeListener;
    private boolean exposed;

    ExpressResponse(Context context, String slotId, int index, int widthDp) {
        super(slotId, index);
        this.context = context;
        this.widthDp = widthDp;
        ready = true;
    }

    public boolean isAdAvailable() {
        return ready;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        dislikeListener = listener;
    }

    public void render() {
        SdkStandIn.post(() -> {
            float heightDp = widthDp * 9f / 16;
            FrameLayout view = SdkStandIn.adView(context, SdkStandIn.title(slotId, index), () -> {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }, "dislike", this::dislike);
            view.setMinimumHeight(Math.round(heightDp * context.getResources().getDisplayMetrics().density));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!exposed && interactionListener != null) {
                        exposed = true;
                        SdkStandIn.post(interactionListener::onAdExposed);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if (interactionListener != null) {
                interactionListener.onAdRenderSuccess(view, widthDp, heightDp);
            }
        });
    }

    private void dislike() {
        if (dislikeListener != null) {
            dislikeListener.onDislikeWindowShow();
            dislikeListener.onDislikeItemClick("not interested");
            dislikeListener.onDislikeWindowClose();
        }
    }
}
