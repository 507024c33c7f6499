// Stand-in for the ad aggregation core: a interstitial ad (slot type 15) of the adpid's providers.
package io.dcloud.sdk.core.v3.inters;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.v3.base.DCBaseAOL;

public class DCIntAOL extends DCBaseAOL {

    public DCIntAOL(Activity activity) {
        super(activity);
    }

    public void setInterstitialAOLListener(DCIntAOLListener listener) {
        setListener(listener);
    }

    public void load(DCloudAOLSlot slot, DCIntAOLLoadListener listener) {
        load(slot, 15, listener == null ? null : listener::onInterstitialAOLLoad, listener == null ? null : listener::onError);
    }
}
