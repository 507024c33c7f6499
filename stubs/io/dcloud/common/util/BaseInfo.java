// Stand-in for the hybrid-app runtime: start-up information about the running app, set by the host.
package io.dcloud.common.util;

public class BaseInfo {
    /** The distribution channel, "|"-separated fields (the third is the ad id); "" when unknown. */
    public static String sChannel = "";
    /** The id of the app the runtime boots by default; "" when unknown. */
    public static String sDefaultBootApp = "";
}
