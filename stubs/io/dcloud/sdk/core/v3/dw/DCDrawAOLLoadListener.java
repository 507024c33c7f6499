// Stand-in for the ad aggregation core: the load result of draw ads.
package io.dcloud.sdk.core.v3.dw;

import org.json.JSONArray;

import java.util.List;

public interface DCDrawAOLLoadListener {
    void onDrawAOLLoad(List<DCDrawAOL> list);

    void onError(int code, String message, JSONArray detail);
}
