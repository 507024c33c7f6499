// Stand-in for the hybrid-app runtime: the splash-ad settings. The setting service is not rebuilt:
// the requested splash setting is recorded locally and the answer is read back from that record.
package io.dcloud.feature.gg.dcloud;

import android.content.Context;

import io.dcloud.common.adapter.util.SP;

import org.json.JSONObject;

public class ADHandler {
    /** The bundle the splash framework keeps its data in ("appid", "adid", "bg", "img", ...). */
    static final String BUNDLE = "_adio.dcloud.feature.ad.dcloud.ADHandler";
    /** The record standing in for the setting service. */
    private static final String KEY_REQUESTED = "pap_requested";
    /** The runtime's own copy of the splash setting: "1" enabled, "0" disabled. */
    private static final String KEY_PAP = "pap";

    /** A value of the splash framework's bundle, or null. */
    public static String get(String key) {
        return SP.getBundleData(BUNDLE, key);
    }

    /**
     * Records whether splash ads are enabled and answers, synchronously, with the recorded setting
     * as {"pap": 1 or 0}; a failure to record is answered through onError.
     */
    public static void setSplashAd(Context context, boolean enable, IAolReceiver receiver) {
        try {
            SP.setsBundleData(context, BUNDLE, KEY_REQUESTED, enable ? "1" : "0");
            JSONObject answer = new JSONObject();
            answer.put("pap", "1".equals(SP.getBundleData(context, BUNDLE, KEY_REQUESTED)) ? 1 : 0);
            receiver.onReceiver(answer);
        } catch (Exception e) {
            receiver.onError("-1", String.valueOf(e.getMessage()));
        }
    }

    /** Stores the splash setting the runtime goes by. */
    public static void handleSplashAdEnable(Context context, boolean enable) {
        SP.setsBundleData(context, BUNDLE, KEY_PAP, enable ? "1" : "0");
    }

    /** The stored splash setting, "1" or "0"; "1" (enabled) until one is stored. */
    public static String papEnable(Context context) {
        String value = SP.getBundleData(context, BUNDLE, KEY_PAP);
        return value == null ? "1" : value;
    }
}
