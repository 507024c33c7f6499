// Stand-in for the GDT ad SDK: its version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /**
     * Fixed text here; the GDT SDK reports its own version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
