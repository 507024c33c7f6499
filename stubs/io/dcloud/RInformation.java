// Stand-in for the hybrid-app runtime: looks Android resources up by type and name at run time.
package io.dcloud;

import android.content.Context;

public class RInformation {
    /**
     * The id of resource name of the given type ("layout", "id", ...) in the context's package,
     * falling back to the application's package; 0 when it does not exist.
     */
    public static int getInt(Context context, String type, String name) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0 && context.getApplicationContext() != null) {
            String appPackage = context.getApplicationContext().getPackageName();
            if (!appPackage.equals(context.getPackageName())) {
                id = context.getResources().getIdentifier(name, type, appPackage);
            }
        }
        return id;
    }
}
