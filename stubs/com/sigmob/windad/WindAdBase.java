// Stand-in for the Sigmob ad SDK: what its splash, interstitial and reward ads share (load, eCPM,
// bidding notices).
package com.sigmob.windad;

import java.util.Map;

/**
 * One ad of a placement. loadAd answers on the main looper: before a successful WindAds init it gets
 * {@link WindAdError#ERROR_NOT_INIT}, an empty placement id gets the no-ad
 * error {@link WindAdError#ERROR_NO_AD}, any other is served one ad, whose eCPM is
 * "&lt;100 x length of the placement id&gt;.5". An ad is ready from its load until it is shown or
 * destroyed.
 */
public abstract class WindAdBase {
    protected final String placementId;
    private boolean ready;
    private int bidEcpm = -1;
    private Map<String, Object> winInfo;
    private Map<String, Object> lossInfo;

    protected WindAdBase(WindAdRequest request) {
        placementId = request.getPlacementId();
    }

    public void loadAd() {
        post(() -> {
            if (!WindAds.sharedAds().isInit()) {
                onLoadError(new WindAdError(WindAdError.ERROR_NOT_INIT, "sdk not initialized"));
            } else if (placementId.isEmpty()) {
                onLoadError(new WindAdError(WindAdError.ERROR_NO_AD, "no ad for placement \"\""));
            } else {
                ready = true;
                onLoadSuccess();
            }
        });
    }

    protected abstract void onLoadSuccess();

    protected abstract void onLoadError(WindAdError error);

    public boolean isReady() {
        return ready;
    }

    /** Starts a show: true (and no longer ready) when the ad was ready. */
    protected boolean takeForShow() {
        boolean was = ready;
        ready = false;
        return was;
    }

    protected WindAdError notReady() {
        return new WindAdError(WindAdError.ERROR_NOT_READY, "ad not ready: " + placementId);
    }

    public String getEcpm() {
        return placementId.length() * 100 + ".5";
    }

    public void setBidEcpm(int ecpm) {
        bidEcpm = ecpm;
    }

    public int getBidEcpm() {
        return bidEcpm;
    }

    /**
     * The win and loss notices are only stored here, for getWinInfo and getLossInfo; the Sigmob
     * SDK sends them on to its server.
     */
    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winInfo = info;
    }

    public Map<String, Object> getWinInfo() {
        return winInfo;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossInfo = info;
    }

    public Map<String, Object> getLossInfo() {
        return lossInfo;
    }

    public void destroy() {
        ready = false;
    }

    protected static void post(Runnable r) {
        WindAds.post(r);
    }
}
