// Stand-in for the Sigmob ad SDK: the init options (app id, app key; the privacy controller is taken).
package com.sigmob.windad;

public class WindAdOptions {
    private final String appId;
    private final String appKey;

    /** Null ids count as empty. */
    public WindAdOptions(String appId, String appKey) {
        this.appId = appId == null ? "" : appId;
        this.appKey = appKey == null ? "" : appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The app's privacy answers; the stand-in reads no device data, so it does not ask them. */
    public void setCustomController(WindCustomController customController) {
    }
}
