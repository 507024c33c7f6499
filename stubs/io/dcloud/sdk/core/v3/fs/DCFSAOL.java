// Stand-in for the ad aggregation core: a full-screen video ad (slot type 7) of the adpid's providers.
package io.dcloud.sdk.core.v3.fs;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.v3.base.DCBaseAOL;

public class DCFSAOL extends DCBaseAOL {

    public DCFSAOL(Activity activity) {
        super(activity);
    }

    public void setFullScreenAOLListener(DCFSAOLListener listener) {
        setListener(listener);
    }

    public void load(DCloudAOLSlot slot, DCFSAOLLoadListener listener) {
        load(slot, 7, listener == null ? null : listener::onFullScreenAOLLoad, listener == null ? null : listener::onError);
    }
}
