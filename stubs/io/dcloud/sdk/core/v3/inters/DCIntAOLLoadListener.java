// Stand-in for the ad aggregation core: the load result of a interstitial ad.
package io.dcloud.sdk.core.v3.inters;

import org.json.JSONArray;

public interface DCIntAOLLoadListener {
    void onInterstitialAOLLoad();

    void onError(int code, String message, JSONArray detail);
}
