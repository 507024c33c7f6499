// Stand-in for the hybrid-app runtime: receives the answer of the splash-setting request.
package io.dcloud.feature.gg.dcloud;

import org.json.JSONObject;

public interface IAolReceiver {
    void onReceiver(JSONObject obj);

    void onError(String code, String data);
}
