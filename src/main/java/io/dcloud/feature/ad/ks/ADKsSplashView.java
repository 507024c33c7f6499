package io.dcloud.feature.ad.ks;

import android.app.Activity;

import io.dcloud.feature.ad.ADSplashView;

/** The splash view of this provider's handler: the shared ADSplashView. */
public class ADKsSplashView extends ADSplashView {
    /**
     * Adds nothing; layout and closing follow ADSplashView.
     */
    public ADKsSplashView(Activity context) {
        super(context);
    }
}
