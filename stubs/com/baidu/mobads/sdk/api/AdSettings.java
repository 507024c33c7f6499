// Stand-in for the bd ad SDK: its global settings; here only the SDK version the adapter reports.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    /**
     * A fixed string here, not the SDK's version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
