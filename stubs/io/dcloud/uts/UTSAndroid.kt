// Stand-in for the Kotlin runtime of the hybrid-app runtime: the Android side of the app (its
// context, which the host sets: UTSAndroid.appContext = ctx, or UTSAndroid.setAppContext(ctx) from Java).
package io.dcloud.uts

import android.content.Context

object UTSAndroid {
    @JvmStatic
    var appContext: Context? = null
}
