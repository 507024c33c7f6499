// Stand-in for the Sigmob ad SDK: a splash ad request.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdRequest;

public class WindSplashAdRequest extends WindAdRequest {
    private boolean disableAutoHideAd;

    /** appId and appKey may be null: the ones of WindAds.init are used. */
    public WindSplashAdRequest(String placementId, String appId, String appKey) {
        super(placementId);
    }

    /** false (default): the SDK removes its view from the container when the ad ends. */
    public void setDisableAutoHideAd(boolean disable) {
        disableAutoHideAd = disable;
    }

    public boolean isDisableAutoHideAd() {
        return disableAutoHideAd;
    }

    /** Load timeout in seconds; loads here answer at once, so it is not used. */
    public void setFetchDelay(int seconds) {
    }
}
