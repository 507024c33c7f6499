// Stand-in for the ad aggregation core: the answer of a drama service call.
package io.dcloud.sdk.core.v3.drama;

import org.json.JSONObject;

public interface DCDramaResultListener {
    void onSuccess(JSONObject data);

    void onError(int code, String msg);
}
