// Stand-in for the ad aggregation core: base of the full-screen, interstitial and reward wrappers. It
// loads the adpid through AOLRequest and keeps the loader that served it, which then shows the ad and
// reports to the wrapper's listener.
package io.dcloud.sdk.core.v3.base;

import android.app.Activity;

import io.dcloud.sdk.core.AOLRequest;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.List;

import org.json.JSONArray;

public abstract class DCBaseAOL {

    protected interface ErrorListener {
        void onError(int code, String message, JSONArray detail);
    }

    protected final Activity activity;
    protected DCBaseAOLLoader loader;
    private AOLLoader.VAOLInteractionListener listener;

    protected DCBaseAOL(Activity activity) {
        this.activity = activity;
    }

    protected void setListener(AOLLoader.VAOLInteractionListener listener) {
        this.listener = listener;
        if (loader != null) {
            loader.setVideoAdCallback(listener);
        }
    }

    /** Loads the slot from the providers serving it with the slot type; drops any earlier ad. */
    protected void load(DCloudAOLSlot slot, int type, Runnable onLoad, ErrorListener onError) {
        loader = null;
        new AOLRequest(activity, slot, new int[]{type}, new AOLRequest.Callback() {
            @Override
            public void onLoad(DCBaseAOLLoader l, List<io.dcloud.sdk.core.module.DCBaseAOL> ads) {
                loader = l;
                l.setVideoAdCallback(listener);
                if (onLoad != null) {
                    onLoad.run();
                }
            }

            @Override
            public void onError(int code, String message, JSONArray detail) {
                if (onError != null) {
                    onError.onError(code, message, detail);
                }
            }
        }).start();
    }

    public boolean isValid() {
        return loader != null && loader.isValid();
    }

    /** Shows the loaded ad; without one the listener gets show error -5008. */
    public void show(Activity activity) {
        if (loader != null) {
            loader.show(activity);
        } else if (listener != null) {
            listener.onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
        }
    }

    /** The provider that served the ad (the shown network's, for a mediating one); "" before. */
    public String getType() {
        if (loader == null) {
            return "";
        }
        return loader.getSubAd() != null ? loader.getSubAd().getType() : loader.getType();
    }

    public void destroy() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
    }
}
