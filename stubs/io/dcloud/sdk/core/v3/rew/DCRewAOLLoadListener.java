// Stand-in for the ad aggregation core: the load result of a rewarded video ad.
package io.dcloud.sdk.core.v3.rew;

import org.json.JSONArray;

public interface DCRewAOLLoadListener {
    void onRewardAOLLoad();

    void onError(int code, String message, JSONArray detail);
}
