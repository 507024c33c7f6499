// Stand-in for the hybrid-app runtime: opens a resource path of the app (its assets, or a file).
package io.dcloud.common.adapter.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PlatformUtil {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Opens the path: an absolute path as a file, anything else (optionally prefixed with
     * file:///android_asset/) from the app's assets. The type is not used here. Null when it cannot
     * be opened.
     */
    public static InputStream getInputStream(String path, int type) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            if (path.startsWith(ASSET_PREFIX)) {
                path = path.substring(ASSET_PREFIX.length());
            } else if (path.startsWith("/")) {
                File file = new File(path);
                return file.isFile() ? new FileInputStream(file) : null;
            }
            Context context = DeviceInfo.sApplicationContext;
            return context == null ? null : context.getAssets().open(path);
        } catch (Exception e) {
            return null;
        }
    }
}
