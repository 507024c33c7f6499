// Stand-in for the hybrid-app runtime: a splash view of the runtime's splash framework.
package io.dcloud.feature.internal.splash;

import android.graphics.Bitmap;

public interface ISplash {
    void setImageBitmap(Bitmap bmp);

    void setNameText(String name);
}
