// Stand-in for the GDT ad SDK: a splash ad, fetched first and shown later in a container.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.ServedAd;

public class SplashAD extends ServedAd {
    /** How long a shown splash counts down before it is dismissed. */
    public static final long SHOW_MILLIS = 5000;
    /** How long a fetched ad stays valid. */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final SplashADListener listener;
    private long expireTimestamp;

    public SplashAD(Context context, String slotId, SplashADListener listener) {
        this(context, slotId, listener, 0);
    }

    /** fetchDelay is taken and not needed: the stand-in answers at once. */
    public SplashAD(Context context, String slotId, SplashADListener listener, int fetchDelay) {
        super(slotId, 0);
        this.listener = listener;
    }

    /** Loads without showing; onADLoaded gets the time (ms since the epoch) the ad expires. */
    public void fetchAdOnly() {
        request(slotId, () -> {
            markLoaded();
            expireTimestamp = System.currentTimeMillis() + EXPIRE_MILLIS;
            listener.onADLoaded(expireTimestamp);
        }, listener::onNoAD);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && System.currentTimeMillis() < expireTimestamp;
    }

    /**
     * Shows the ad in the container: present and exposure, then a tick each second down to 0, then
     * dismissed; a click on the ad reports onADClicked. An ad that is not valid gets onNoAD.
     */
    public void showAd(ViewGroup container) {
        if (!isValid()) {
            post(() -> listener.onNoAD(notReady()));
            return;
        }
        markShown();
        container.addView(creative(container.getContext(), listener::onADClicked),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(listener::onADPresent, listener::onADExposure);
        for (long left = SHOW_MILLIS - 1000; left >= 0; left -= 1000) {
            long millisUntilFinished = left;
            postDelayed(() -> listener.onADTick(millisUntilFinished), SHOW_MILLIS - left);
        }
        postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }
}
