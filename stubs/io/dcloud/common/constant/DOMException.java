// Stand-in for the hybrid-app runtime: builds the error object handed to JS error callbacks.
package io.dcloud.common.constant;

import org.json.JSONException;
import org.json.JSONObject;

public class DOMException {
    /** The error as a JSON string, {"code":code,"message":message} (message "" when null). */
    public static String toJSON(int code, String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("message", message == null ? "" : message);
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }
}
