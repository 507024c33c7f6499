/*
 * Wraps a single DCloud ad whose kind (full-screen video, interstitial or rewarded) is picked from
 * the type string, and acts as that ad's load listener and event listener. The constructor builds
 * the slot from the ad place id and the options in urlCallback. load() registers this object and
 * starts loading, and show() displays the ad once the SDK reports it valid. SDK callbacks are
 * passed on to the AdLoadListener given to the latest load. isLoadFinish tells whether a load is
 * still pending, and couldReward records whether the current play earned its reward.
 */
package io.dcloud.feature.ad;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.v3.base.DCBaseAOL;
import io.dcloud.sdk.core.v3.fs.DCFSAOL;
import io.dcloud.sdk.core.v3.fs.DCFSAOLListener;
import io.dcloud.sdk.core.v3.fs.DCFSAOLLoadListener;
import io.dcloud.sdk.core.v3.inters.DCIntAOL;
import io.dcloud.sdk.core.v3.inters.DCIntAOLListener;
import io.dcloud.sdk.core.v3.inters.DCIntAOLLoadListener;
import io.dcloud.sdk.core.v3.rew.DCRewAOL;
import io.dcloud.sdk.core.v3.rew.DCRewAOLListener;
import io.dcloud.sdk.core.v3.rew.DCRewAOLLoadListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAOL implements DCFSAOLLoadListener, DCIntAOLLoadListener, DCRewAOLLoadListener, DCFSAOLListener, DCIntAOLListener, DCRewAOLListener {

    /**
     * Starts true so that a wrapper never loaded does not look busy; load() sets it false and the
     * load success or error callbacks set it back to true.
     */
    private boolean isLoadFinish = true;
    String type;//既为媒体类型 DCFSAOL DCIntAOL类型
    String dcloudId;
    JSONObject urlCallback;
    Activity activity;
    String callbackId;
    DCloudAOLSlot slot;
    DCBaseAOL ad;
    AdLoadListener listener;
    boolean couldReward = false;

    public VideoAOL(String type, String dcloudId, JSONObject urlCallback, Activity activity, String callbackId) {
        this.type = type;
        this.dcloudId = dcloudId;
        this.urlCallback = urlCallback;
        this.activity = activity;
        this.callbackId = callbackId;
        DCloudAOLSlot.Builder builder = new DCloudAOLSlot.Builder();
        builder.adpid(dcloudId);
        // "fullScreenVideo" and "InterstitialAd" select those ad classes, and any other string,
        // including null-free unknown values, yields a DCRewAOL.
        switch (type) {
            case "fullScreenVideo":
                ad = new DCFSAOL(activity);
                break;
            case "InterstitialAd":
                if (urlCallback != null) {
                    // Sound is enabled only when "video-muted" is false; without the flag the video
                    // is muted.
                    builder.setVideoSoundEnable(!urlCallback.optBoolean("video-muted", true));
                }
                ad = new DCIntAOL(activity);
                break;
            default:
                ad = new DCRewAOL(activity);
                if (urlCallback != null) {
                    // Only the rewarded branch passes extra and userId; optString gives an empty
                    // string when a key is absent.
                    builder.extra(urlCallback.optString("extra"));
                    builder.userId(urlCallback.optString("userId"));
                }
                break;
        }
        //dcloud 广告的 slot 参数中添加一个固定字段：_ext_
        if (urlCallback != null) {
            builder.setEI(urlCallback.optString("_ext_"));
        }
        slot = builder.build();
    }

    public void load(AdLoadListener listener) {
        // Each load resets couldReward so a reward from an earlier play cannot mark the next close
        // as finished, and it replaces the listener that receives every later callback.
        isLoadFinish = false;
        this.listener = listener;
        couldReward = false;
        // The event listener is attached before load so that show, reward and close events for
        // this ad also come back to this object.
        if (ad instanceof DCFSAOL) {
            ((DCFSAOL) ad).setFullScreenAOLListener(this);
            ((DCFSAOL) ad).load(slot, this);
        } else if (ad instanceof DCIntAOL) {
            ((DCIntAOL) ad).setInterstitialAOLListener(this);
            ((DCIntAOL) ad).load(slot, this);
        } else if (ad instanceof DCRewAOL) {
            ((DCRewAOL) ad).setRewardAOLListener(this);
            ((DCRewAOL) ad).load(slot, this);
        } else if (listener != null) {
            // Reached only when ad is null, which happens after destroy(); the caller then gets
            // -5001 instead of a load.
            listener.onLoadFail(-5001, "其他异常", null);
        }
    }

    /**
     * If the ad is not valid, nothing is shown and the failure goes to onLoadFail with code -5006,
     * the same path as a load error; before any load there is no listener to tell. After destroy()
     * the call does nothing.
     */
    public void show(Activity activity) {
        if (ad instanceof DCFSAOL) {
            if (((DCFSAOL) ad).isValid()) {
                ((DCFSAOL) ad).show(activity);
            } else if (listener != null) {
                listener.onLoadFail(-5006, "广告未加载完或已过期", null);
            }
        } else if (ad instanceof DCIntAOL) {
            if (((DCIntAOL) ad).isValid()) {
                ((DCIntAOL) ad).show(activity);
            } else if (listener != null) {
                listener.onLoadFail(-5006, "广告未加载完或已过期", null);
            }
        } else if (ad instanceof DCRewAOL) {
            if (((DCRewAOL) ad).isValid()) {
                ((DCRewAOL) ad).show(activity);
            } else if (listener != null) {
                listener.onLoadFail(-5006, "广告未加载完或已过期", null);
            }
        }
    }

    /**
     * Only rewarded ads support retrying the reward conversion; for other types the call is
     * ignored and the given listener is never invoked.
     */
    public void requestConvert(AOLLoader.RequestConvertResultListener listener) {
        if (ad instanceof DCRewAOL) {
            ((DCRewAOL) ad).requestRetryRewardConvert(listener);
        }
    }

    public void getConvertResult(AOLLoader.GetConvertResultListener listener) {
        if (ad instanceof DCRewAOL) {
            ((DCRewAOL) ad).getRetryRewardResult(listener);
        }
    }

    public void destroy() {
        // After this, load() reports -5001, show() does nothing and getProvider() returns an empty
        // string.
        ad = null;
    }

    public String getProvider() {
        // Returns the SDK's own getType value for the ad, unlike getType() below, which returns
        // the type string given to the constructor.
        if (ad instanceof DCFSAOL) {
            return ((DCFSAOL) ad).getType();
        } else if (ad instanceof DCIntAOL) {
            return ((DCIntAOL) ad).getType();
        } else if (ad instanceof DCRewAOL) {
            return ((DCRewAOL) ad).getType();
        }
        return "";
    }

    public String getType() {
        return type;
    }

    public String getDcloudId() {
        return dcloudId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    @Override
    public void onError(int code, String msg, JSONArray errList) {
        isLoadFinish = true;
        if (listener != null) {
            listener.onLoadFail(code, msg, errList);
        }
    }

    @Override
    public void onFullScreenAOLLoad() {
        isLoadFinish = true;
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void onInterstitialAOLLoad() {
        isLoadFinish = true;
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void onRewardAOLLoad() {
        isLoadFinish = true;
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onReward(JSONObject data) {
        // A reward marks the play as earned and sends the SDK's reward data to verify as JSON
        // text.
        couldReward = true;
        if (listener != null) {
            listener.verify(data.toString());
        }
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.adClicked();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        // Playing the video to its end also counts as earned, even if onReward never fires.
        couldReward = true;
    }

    @Override
    public void onClose() {
        if (listener != null) {
            // Interstitials always report finished; the other kinds report true only if onReward
            // or onVideoPlayEnd fired since the last load, so a rewarded video closed early gives
            // close(false).
            listener.close(ad instanceof DCIntAOL || couldReward);
        }
    }

    @Override
    public void onShowError(int code, String msg) {
        // Show errors reuse onLoadFail with no error list and leave isLoadFinish unchanged.
        if (listener != null) {
            listener.onLoadFail(code, msg, null);
        }
    }


    /**
     * Callbacks given to load(); close receives whether the shown ad counts as finished.
     */
    public interface AdLoadListener {
        void close(boolean finished);

        /**
         * 加载失败
         **/
        void onLoadFail(int errCode, String msg, JSONArray errList);

        /**
         * 加载成功
         **/
        void onLoadSuccess();

        /**
         * 激励视频播放完毕服务器校验回调接口
         **/
        void verify(String result);

        /**
         * 广告点击
         **/
        void adClicked();
    }
}
