// Stand-in for the hybrid-app runtime: device-wide state; the host sets the application context.
package io.dcloud.common.adapter.util;

import android.content.Context;

public class DeviceInfo {
    /** The application context, set by the host at start-up. */
    public static Context sApplicationContext;
}
