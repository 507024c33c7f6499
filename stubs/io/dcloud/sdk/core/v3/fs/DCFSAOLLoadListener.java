// Stand-in for the ad aggregation core: the load result of a full-screen video ad.
package io.dcloud.sdk.core.v3.fs;

import org.json.JSONArray;

public interface DCFSAOLLoadListener {
    void onFullScreenAOLLoad();

    void onError(int code, String message, JSONArray detail);
}
