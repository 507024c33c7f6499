// Stand-in for the bd ad SDK: a splash ad of a slot id. load answers onADLoaded then
// onAdCacheSuccess (an empty slot id: onAdFailed with the no-ad message of SdkStandIn); show puts a
// plain view in the container and reports present and exposure, and the ad is dismissed after
// SdkStandIn.DISPLAY_MS or when its "skip" label is clicked (onAdSkip first).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

public class SplashAd extends SdkStandIn.Ad {
    private final Context context;
    private final SplashInteractionListener listener;
    private boolean dismissed;

    public SplashAd(Context context, String slotId, SplashInteractionListener listener) {
        this(context, slotId, null, listener);
    }

    public SplashAd(Context context, String slotId, RequestParameters params, SplashInteractionListener listener) {
        super(slotId, 0);
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        SdkStandIn.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onAdFailed(SdkStandIn.NO_AD_MSG);
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        container.addView(SdkStandIn.adView(context, SdkStandIn.title(slotId, index), listener::onAdClick, "skip", () -> {
            if (!dismissed) {
                listener.onAdSkip();
            }
            dismiss();
        }));
        SdkStandIn.post(() -> {
            listener.onAdPresent();
            listener.onAdExposed();
        });
        SdkStandIn.postDelayed(this::dismiss, SdkStandIn.DISPLAY_MS);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onAdDismissed();
        }
    }
}
