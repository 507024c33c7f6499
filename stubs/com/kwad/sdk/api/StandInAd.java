// Stand-in for the ks ad SDK: what its ads share here. Their fields are made from the request (slot
// posId, index in the answer); they bid their price, send bidding notices, stay valid for a while
// and show in plain views. Not a class of the SDK's API.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

abstract class StandInAd {
    /** An ad can be shown once, within 30 minutes of its load. */
    static final long VALID_MS = 30 * 60 * 1000L;
    /** onAdShowError code of an ad shown after it expired. */
    static final int ERROR_EXPIRED = 40004;

    final KsScene scene;
    final int index;
    private final long loadTime = SystemClock.elapsedRealtime();
    boolean shown;

    StandInAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    /** The price: posId % 100000 plus the index, so the ads of other slots bid other prices. */
    public int getECPM() {
        // For posId 1234567 and index 2 this gives 34567 + 2 = 34569. The price here comes from
        // the slot alone, unlike the ks SDK, where an ad's eCPM comes with the ad it serves.
        return (int) (scene.posId % 100000) + index;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        KsAdSDK.notice("loss posId=" + scene.posId + " status=" + status + " winEcpm=" + reason.winEcpm);
    }

    void win(String prices) {
        KsAdSDK.notice("win posId=" + scene.posId + " ecpm=" + prices);
    }

    boolean enabled() {
        return !shown && SystemClock.elapsedRealtime() - loadTime < VALID_MS;
    }

    String name() {
        return scene.posId + "-" + index;
    }

    String productName() {
        return "ks product " + name();
    }

    String appName() {
        return "ks app " + name();
    }

    String description() {
        return "ks ad " + name();
    }

    String url(String file) {
        return "ks://ad/" + scene.posId + "/" + index + "/" + file;
    }

    /** 1 (an app to download) for even indexes, 2 (a landing page) for odd ones. */
    int interactionType() {
        return index % 2 == 0 ? 1 : 2;
    }

    /** The video plays 10 s plus the index. */
    long videoMs() {
        return (10 + index) * 1000L;
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** Posts r to the main looper the first time v is attached to a window (at once if it is). */
    static void onFirstAttach(View v, Runnable r) {
        if (v.isAttachedToWindow()) {
            main().post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                main().post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /** A plain view of the texts, one under the other. */
    static FrameLayout view(Context context, String... texts) {
        FrameLayout frame = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (String text : texts) {
            TextView view = new TextView(context);
            view.setText(text);
            column.addView(view);
        }
        frame.addView(column);
        frame.setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        return frame;
    }

    /** Adds a text button to the top right corner of the view. */
    static TextView corner(FrameLayout frame, String text, View.OnClickListener onClick) {
        TextView button = new TextView(frame.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return button;
    }

    /** What the full-screen page of a video ad reports. */
    interface Page {
        void onStart();

        void onClick();

        void onSkip();

        void onEnd();

        void onClose();
    }

    /**
     * Opens the ad's full-screen page over the activity: it starts, ends after the video's length
     * and closes; a tap on it is a click, its "skip" text skips the video and closes it.
     */
    void openPage(Activity activity, Page page) {
        shown = true;
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout view = view(activity, description(), "video " + videoMs() / 1000 + " s");
        Handler handler = main();
        Runnable close = () -> {
            handler.removeCallbacksAndMessages(null);
            content.removeView(view);
            page.onClose();
        };
        view.setOnClickListener(v -> page.onClick());
        corner(view, "skip", v -> {
            if (view.getParent() != null) {
                page.onSkip();
                close.run();
            }
        });
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(page::onStart);
        handler.postDelayed(() -> {
            page.onEnd();
            close.run();
        }, videoMs());
    }
}
