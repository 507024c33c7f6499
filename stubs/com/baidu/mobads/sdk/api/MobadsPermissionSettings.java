// Stand-in for the bd ad SDK: what the app lets it collect and whether personalized ads are limited.
// The values are kept so a host can read them back with get.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class MobadsPermissionSettings {
    private static final Map<String, Boolean> SETTINGS = new HashMap<>();

    private static synchronized void put(String name, boolean value) {
        SETTINGS.put(name, value);
    }

    /** A setting by its setter's name without "set" (e.g. "LimitPersonalAds"); null when never set. */
    public static synchronized Boolean get(String name) {
        return SETTINGS.get(name);
    }

    public static void setLimitPersonalAds(boolean limit) {
        put("LimitPersonalAds", limit);
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        put("PermissionReadDeviceID", allow);
    }

    public static void setPermissionLocation(boolean allow) {
        put("PermissionLocation", allow);
    }

    public static void setPermissionStorage(boolean allow) {
        put("PermissionStorage", allow);
    }

    public static void setPermissionAppList(boolean allow) {
        put("PermissionAppList", allow);
    }

    public static void setPermissionDeviceInfo(boolean allow) {
        put("PermissionDeviceInfo", allow);
    }

    public static void setPermissionAppUpdate(boolean allow) {
        put("PermissionAppUpdate", allow);
    }

    public static void setPermissionRunningApp(boolean allow) {
        put("PermissionRunningApp", allow);
    }

    public static void setPermissionOAID(boolean allow) {
        put("PermissionOAID", allow);
    }
}
