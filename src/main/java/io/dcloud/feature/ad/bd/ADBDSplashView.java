package io.dcloud.feature.ad.bd;

import android.app.Activity;

import io.dcloud.feature.ad.ADSplashView;

/** The splash view of this provider's handler: the shared ADSplashView. */
public class ADBDSplashView extends ADSplashView {
    /**
     * Adds nothing; layout and closing follow ADSplashView.
     */
    public ADBDSplashView(Activity context) {
        super(context);
    }
}
