// Stand-in for the ad aggregation core: the load result of feed ads.
package io.dcloud.sdk.core.v3.fd;

import org.json.JSONArray;

import java.util.List;

public interface DCFeedAOLLoadListener {
    void onFeedAOLLoad(List<DCFeedAOL> list);

    void onError(int code, String message, JSONArray detail);
}
