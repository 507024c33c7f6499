// Stand-in for the GDT ad SDK: the view of one template (express) ad. render lays out its title
// and a close button; it reports its exposure when first attached to a window.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.ServedAd;

import java.util.Map;

public class NativeExpressADView extends FrameLayout {
    private final ServedAd ad;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, ServedAd ad, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.ad = ad;
        this.listener = listener;
        ad.markLoaded();
    }

    /** Lays the ad out (a click on it reports onADClicked, on its close button onADClosed), then onRenderSuccess. */
    public void render() {
        removeAllViews();
        addView(ad.creative(getContext(), () -> listener.onADClicked(this)),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ServedAd.post(() -> listener.onRenderSuccess(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            ServedAd.post(() -> listener.onADExposure(this));
        }
    }

    public int getECPM() {
        return ad.getECPM();
    }

    public void setBidECPM(int price) {
        ad.setBidECPM(price);
    }

    public int getBidECPM() {
        return ad.getBidECPM();
    }

    public void sendWinNotification(Map<String, Object> map) {
        ad.sendWinNotification(map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        ad.sendLossNotification(map);
    }

    public boolean isValid() {
        return ad.isValid();
    }

    public void destroy() {
        ad.destroy();
    }
}
