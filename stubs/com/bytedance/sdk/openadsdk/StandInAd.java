// Stand-in for the csj ad SDK: what its served ads share here. Each is made from its request (code id)
// and its index in the answer; its view is a plain FrameLayout whose click, first attach to a window
// and close mark reach the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.HashMap;
import java.util.Map;

abstract class StandInAd {
    /** How long a served ad stays valid. */
    static final long TTL_MS = 30 * 60 * 1000L;

    final AdSlot slot;
    final int index;
    final Context context;
    private final long expiration = System.currentTimeMillis() + TTL_MS;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean shown;

    StandInAd(AdSlot slot, int index, Context context) {
        this.slot = slot;
        this.index = index;
        this.context = context;
    }

    /** "&lt;code id&gt;#&lt;index&gt;". */
    String name() {
        return slot.getCodeId() + "#" + index;
    }

    /** The eCPM is 100 per character of the code id plus the ad's index: "9001" #1 gives "401". */
    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager(new MediationAdEcpmInfo(String.valueOf(slot.getCodeId().length() * 100 + index)));
    }

    /** The code id, and the request's media extra when it had one. */
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("code_id", slot.getCodeId());
        if (slot.getMediaExtra() != null) {
            info.put("media_extra", slot.getMediaExtra());
        }
        return info;
    }

    /** Wall-clock ms after which the ad is no longer shown: 30 minutes after it was served. */
    public long getExpirationTimestamp() {
        return expiration;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** The app reports that this ad won the bidding at price; recorded by the manager. */
    public void win(Double price) {
        TTAdSdk.getAdManager().report("win " + name() + " " + price);
    }

    /** The app reports that this ad lost to bidder at price, for reason; recorded by the manager. */
    public void loss(Double price, String reason, String bidder) {
        TTAdSdk.getAdManager().report("loss " + name() + " " + price + " " + reason + " " + bidder);
    }

    /** Renders on the main looper: the view at the slot's size goes to rendered, in dp. */
    void renderView() {
        TTAdSdk.post(() -> {
            float density = context.getResources().getDisplayMetrics().density;
            View view = buildView("x");
            rendered(view, slot.viewWidth(density) / density, slot.viewHeight(density) / density);
        });
    }

    void rendered(View view, float width, float height) {
    }

    /** The ad's text at the slot's height, with a close mark (closeText) at the top end. */
    View buildView(String closeText) {
        FrameLayout frame = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(slot.getCodeId() + " #" + (index + 1));
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                slot.viewHeight(context.getResources().getDisplayMetrics().density)));
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setOnClickListener(v -> closed());
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        frame.setOnClickListener(this::clicked);
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (firstShow()) {
                    shown(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return frame;
    }

    /** True the first time only: an ad is shown once. */
    boolean firstShow() {
        boolean first = !shown;
        shown = true;
        return first;
    }

    /** First time on screen. */
    void shown(View view) {
    }

    void clicked(View view) {
    }

    /** The close mark: the user's dislike, with the only reason this stand-in offers. */
    void closed() {
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, "not interested", false);
        }
    }
}
