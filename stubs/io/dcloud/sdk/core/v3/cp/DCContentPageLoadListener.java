// Stand-in for the ad aggregation core: told when a content page has loaded or why it could not.
package io.dcloud.sdk.core.v3.cp;

import org.json.JSONArray;

public interface DCContentPageLoadListener {
    void onContentPageLoad();

    void onError(int code, String msg, JSONArray detail);
}
