// Stand-in for the ad aggregation core: the ad configuration that its server would send, which the
// host supplies here as local JSON, {"<adpid>": [{"provider": "gdt", "appId": "..", "slotId": "..",
// "type": 4}, ...]}. The core reads it to find which providers serve an adpid.
package io.dcloud.sdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AdConfig {
    private static JSONObject config = new JSONObject();

    private AdConfig() {
    }

    public static synchronized void set(JSONObject json) {
        config = json == null ? new JSONObject() : json;
    }

    /**
     * The providers configured for the adpid, in their configured order; empty when none is.
     */
    public static synchronized List<JSONObject> providers(String adpid) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = adpid == null ? null : config.optJSONArray(adpid);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject provider = array.optJSONObject(i);
            if (provider != null) {
                list.add(provider);
            }
        }
        return list;
    }
}
