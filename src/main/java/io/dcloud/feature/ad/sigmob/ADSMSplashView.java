package io.dcloud.feature.ad.sigmob;

import android.app.Activity;

import io.dcloud.feature.ad.ADSplashView;

/** The splash view of this provider's handler: the shared ADSplashView. */
public class ADSMSplashView extends ADSplashView {
    /**
     * Adds nothing; layout and closing follow ADSplashView.
     */
    public ADSMSplashView(Activity context) {
        super(context);
    }
}
