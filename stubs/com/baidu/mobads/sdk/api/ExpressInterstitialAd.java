// Stand-in for the bd ad SDK: an express interstitial ad of a slot id. load answers onADLoaded,
// onAdCacheSuccess then onVideoDownloadSuccess (an empty slot id: onNoAd with the no-ad error of
// SdkStandIn); show lays a plain view over the activity and reports exposure; it closes after
// SdkStandIn.DISPLAY_MS or when its "close" label is clicked.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class ExpressInterstitialAd extends SdkStandIn.Ad {
    private final Context context;
    private ExpressInterstitialListener listener;
    private boolean closed;
    private View view;

    public ExpressInterstitialAd(Context context, String slotId) {
        super(slotId, 0);
        this.context = context;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        SdkStandIn.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onNoAd(SdkStandIn.NO_AD_CODE, SdkStandIn.NO_AD_MSG);
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        view = SdkStandIn.adView(context, SdkStandIn.title(slotId, index), listener::onAdClick, "close", this::close);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        SdkStandIn.post(listener::onADExposed);
        SdkStandIn.postDelayed(this::close, SdkStandIn.DISPLAY_MS);
    }

    private void close() {
        if (!closed) {
            closed = true;
            SdkStandIn.remove(view);
            listener.onAdClose();
        }
    }
}
