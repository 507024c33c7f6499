// Stand-in for the hybrid-app runtime: named key/value bundles kept in SharedPreferences.
package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SP {
    /** The last context seen, used when no context is given and DeviceInfo has none. */
    private static Context sContext;

    private static SharedPreferences prefs(Context context, String name) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        } else {
            context = DeviceInfo.sApplicationContext != null ? DeviceInfo.sApplicationContext : sContext;
        }
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores value under key in the bundle (SharedPreferences file) called name. */
    public static void setsBundleData(Context context, String name, String key, String value) {
        SharedPreferences sp = prefs(context, name);
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    /** The stored value, or null when absent or when no context is known yet. */
    public static String getBundleData(String name, String key) {
        return getBundleData(null, name, key);
    }

    /** As above, reading through the given context (null: the known application context). */
    public static String getBundleData(Context context, String name, String key) {
        SharedPreferences sp = prefs(context, name);
        return sp == null ? null : sp.getString(key, null);
    }
}
