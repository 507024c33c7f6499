// Stand-in for the ad aggregation core: the ad behind a reward retry task, as a provider reports it.
package io.dcloud.sdk.core.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class DCRetryRewardEntry {
    private final String productName;
    private final String adSource;
    private final String appIconUrl;
    private final String appName;
    private final int convertType;
    private final String adDescription;
    private final int interactionType;

    public DCRetryRewardEntry(String productName, String adSource, String appIconUrl, String appName,
                              int convertType, String adDescription, int interactionType) {
        this.productName = productName;
        this.adSource = adSource;
        this.appIconUrl = appIconUrl;
        this.appName = appName;
        this.convertType = convertType;
        this.adDescription = adDescription;
        this.interactionType = interactionType;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("productName", productName);
            json.put("adSource", adSource);
            json.put("appIconUrl", appIconUrl);
            json.put("appName", appName);
            json.put("convertType", convertType);
            json.put("adDescription", adDescription);
            json.put("interactionType", interactionType);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
