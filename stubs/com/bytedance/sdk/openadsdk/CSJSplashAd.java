// Stand-in for the csj ad SDK: a splash ad. Its view reports the show once in a window, a click, and
// the close: by its skip mark (type 1) or when its 5 s count-down ends (type 2).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class CSJSplashAd extends StandInAd {
    public static final int CLOSE_TYPE_SKIP = 1;
    public static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;
    static final long COUNT_DOWN_MS = 5000;

    private SplashAdListener listener;
    private View splashView;
    private boolean closed;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(AdSlot slot, int index, Context context) {
        super(slot, index, context);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** The same view on each call, with its skip mark. */
    public View getSplashView() {
        if (splashView == null) {
            splashView = buildView("skip");
        }
        return splashView;
    }

    @Override
    void shown(View view) {
        if (listener != null) {
            listener.onSplashAdShow(this);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> close(CLOSE_TYPE_COUNT_DOWN_OVER), COUNT_DOWN_MS);
    }

    @Override
    void clicked(View view) {
        if (listener != null) {
            listener.onSplashAdClick(this);
        }
    }

    @Override
    void closed() {
        close(CLOSE_TYPE_SKIP);
    }

    private void close(int type) {
        if (!closed) {
            closed = true;
            if (listener != null) {
                listener.onSplashAdClose(this, type);
            }
        }
    }
}
