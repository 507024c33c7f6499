// Stand-in for the hybrid-app runtime: builds the JS calls that deliver results to a page and hands
// them to the webview (IWebview.evalJS), and turns values into JS literals.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    /**
     * Delivers a result to the JS callback callbackId by running
     * {@code __nativeCallback("<callbackId>",<status>,<keepCallback>,<payload>);} in the webview.
     * With isJson the message is put in as a JS object literal, otherwise as a string literal.
     * keepCallback says the JS callback stays registered for further results.
     */
    public static void execCallback(IWebview webview, String callbackId, String message, int status,
                                    boolean isJson, boolean keepCallback) {
        String payload = isJson && !PdrUtil.isEmpty(message) ? message : JSONObject.quote(message == null ? "" : message);
        run(webview, callbackId, status, keepCallback, payload);
    }

    /** A plain string message (a JS string literal). */
    public static void execCallback(IWebview webview, String callbackId, String message, int status,
                                    boolean keepCallback) {
        execCallback(webview, callbackId, message, status, false, keepCallback);
    }

    /** A JSON object message. */
    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status,
                                    boolean keepCallback) {
        run(webview, callbackId, status, keepCallback, message == null ? "null" : message.toString());
    }

    private static void run(IWebview webview, String callbackId, int status, boolean keepCallback, String payload) {
        if (webview == null) {
            return;
        }
        webview.evalJS("__nativeCallback(" + JSONObject.quote(callbackId == null ? "" : callbackId) + ","
                + status + "," + keepCallback + "," + payload + ");");
    }

    public static String wrapJsVar(boolean value) {
        return String.valueOf(value);
    }

    /** With isString the value becomes a quoted JS string, otherwise it is used as is. */
    public static String wrapJsVar(String value, boolean isString) {
        if (value == null) {
            return "null";
        }
        return isString ? JSONObject.quote(value) : value;
    }

    public static String wrapJsVar(JSONArray value) {
        return value == null ? "null" : value.toString();
    }
}
