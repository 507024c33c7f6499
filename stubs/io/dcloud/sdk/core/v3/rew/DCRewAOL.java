// Stand-in for the ad aggregation core: a rewarded video ad (slot type 9) of the adpid's providers.
package io.dcloud.sdk.core.v3.rew;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.v3.base.DCBaseAOL;

public class DCRewAOL extends DCBaseAOL {

    public DCRewAOL(Activity activity) {
        super(activity);
    }

    public void setRewardAOLListener(DCRewAOLListener listener) {
        setListener(listener);
    }

    public void load(DCloudAOLSlot slot, DCRewAOLLoadListener listener) {
        load(slot, 9, listener == null ? null : listener::onRewardAOLLoad, listener == null ? null : listener::onError);
    }

    /** Asks the serving provider to renew its reward retry task; an error when there is no ad yet. */
    public void requestRetryRewardConvert(AOLLoader.RequestConvertResultListener listener) {
        if (loader != null) {
            loader.requestRetryRewardConvert(listener);
        } else if (listener != null) {
            listener.onError(-5008, AOLErrorUtil.getErrorMsg(-5008));
        }
    }

    public void getRetryRewardResult(AOLLoader.GetConvertResultListener listener) {
        if (loader != null) {
            loader.getRetryRewardResult(listener);
        } else if (listener != null) {
            listener.onError(-5008, AOLErrorUtil.getErrorMsg(-5008));
        }
    }
}
