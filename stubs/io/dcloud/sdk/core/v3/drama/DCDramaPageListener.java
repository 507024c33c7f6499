// Stand-in for the ad aggregation core: the events of an open drama detail page.
package io.dcloud.sdk.core.v3.drama;

import org.json.JSONObject;

public interface DCDramaPageListener {
    void onEvent(String evt, JSONObject args);
}
