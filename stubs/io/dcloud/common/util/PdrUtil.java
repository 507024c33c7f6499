// Stand-in for the hybrid-app runtime: small string, size and colour helpers.
package io.dcloud.common.util;

import android.graphics.Color;

import java.io.UnsupportedEncodingException;

public class PdrUtil {
    /** True for null and for values whose text is empty. */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    /** Hidden strings are not decoded here: the argument comes back unchanged. */
    public static String dealString(String value) throws UnsupportedEncodingException {
        return value;
    }

    /**
     * Converts a CSS size to screen pixels: "50%" is that share of total, "100px" and a plain "100"
     * are CSS pixels multiplied by scale (the density). Empty or unparsable values give def.
     */
    public static int convertToScreenInt(String value, int total, int def, float scale) {
        if (value == null) {
            return def;
        }
        String v = value.trim().toLowerCase();
        try {
            if (v.endsWith("%")) {
                float percent = Float.parseFloat(v.substring(0, v.length() - 1).trim());
                return Math.round(total * percent / 100f);
            }
            if (v.endsWith("px")) {
                v = v.substring(0, v.length() - 2).trim();
            }
            return v.isEmpty() ? def : Math.round(Float.parseFloat(v) * scale);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Parses a colour such as "#RRGGBB" or "#AARRGGBB" (or a colour name); -1 when there is none. */
    public static int stringToColor(String color) {
        if (isEmpty(color)) {
            return -1;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** True for an absolute file-system path (as opposed to a path inside the app's resources). */
    public static boolean isDeviceRootDir(String path) {
        return path != null && path.startsWith("/");
    }
}
