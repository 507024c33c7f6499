// Stand-in for the ad aggregation core: base of the adapters' loaders. The core calls init and load,
// the loader answers with loadSuccess / loadFail, and reports showing to the video callback.
package io.dcloud.sdk.core.module;

import android.app.Activity;
import android.view.ViewGroup;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.List;
import java.util.Map;

public abstract class DCBaseAOLLoader extends DCBaseAOL {

    /** How a loader's result reaches the core. */
    public interface LoadListener {
        /** ads is null for a loader that is itself the ad (splash, full screen, interstitial, reward). */
        void onLoaded(DCBaseAOLLoader loader, List<DCBaseAOL> ads);

        void onFailed(DCBaseAOLLoader loader, int code, String message);
    }

    private LoadListener loadListener;
    private AOLLoader.VAOLInteractionListener videoAdCallback;
    /** -1 not answered yet, 0 load failed, 1 loaded. */
    private int adStatus = -1;
    private String errorMsg;
    private DCBaseAOL subAd;

    public DCBaseAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    public abstract void init(String appId, String appKey);

    public abstract void load(Map<String, Object> extra);

    public String getSlotId() {
        return getSlot().getSlotId();
    }

    public int getAdType() {
        return getSlot().getType();
    }

    public int getIntersType() {
        return getSlot().getIntersType();
    }

    public int getAdStatus() {
        return adStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Marks when the provider's request started; the stand-in core keeps no load statistics. */
    public void startLoadTime() {
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void loadSuccess() {
        adStatus = 1;
        if (loadListener != null) {
            loadListener.onLoaded(this, null);
        }
    }

    public void loadSuccess(List<DCBaseAOL> ads) {
        adStatus = 1;
        if (loadListener != null) {
            loadListener.onLoaded(this, ads);
        }
    }

    public void loadFail(int code, String message) {
        adStatus = 0;
        errorMsg = message;
        if (loadListener != null) {
            loadListener.onFailed(this, code, message);
        }
    }

    public AOLLoader.VAOLInteractionListener getVideoAdCallback() {
        return videoAdCallback;
    }

    public void setVideoAdCallback(AOLLoader.VAOLInteractionListener callback) {
        this.videoAdCallback = callback;
    }

    /** The ad of another network that a mediating provider actually showed. */
    public void setSubAd(DCBaseAOL subAd) {
        this.subAd = subAd;
    }

    public DCBaseAOL getSubAd() {
        return subAd;
    }

    /** Shows a full-screen, interstitial or reward ad; a loader without one reports a show error. */
    public void show(Activity activity) {
        showError();
    }

    /** Shows a splash ad in the container; a loader without one reports a show error. */
    public void showIn(ViewGroup container) {
        showError();
    }

    private void showError() {
        if (videoAdCallback != null) {
            videoAdCallback.onShowError(-5100, AOLErrorUtil.getErrorMsg(-5100));
        }
    }

    /** Reward retry: only providers that have one override it; the others answer with an error. */
    public void requestRetryRewardConvert(AOLLoader.RequestConvertResultListener listener) {
        if (listener != null) {
            listener.onError(-5100, "type:" + getType() + ";code:-1;message:" + AOLErrorUtil.getErrorMsg(200002));
        }
    }

    public void getRetryRewardResult(AOLLoader.GetConvertResultListener listener) {
        if (listener != null) {
            listener.onError(-5100, "type:" + getType() + ";code:-1;message:" + AOLErrorUtil.getErrorMsg(200002));
        }
    }
}
