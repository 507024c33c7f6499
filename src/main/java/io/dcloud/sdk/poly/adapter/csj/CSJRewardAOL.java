/*
 * Loads and shows a rewarded video ad through the ad SDK and turns the SDK's events into calls on
 * the base loader's video callback. load first waits on the shared CSJInit, then builds an ad slot
 * from the DCloud slot and extras and requests the ad with this object as load listener.
 * onRewardVideoAdLoad stores the ad, registers this object for its playback events and reports
 * success. show plays the stored ad only while isValid holds, and the playback events forward
 * show, click, skip, completion, reward, close and errors to the callback.
 */
package io.dcloud.sdk.poly.adapter.csj;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CSJRewardAOL extends DCBaseAOLLoader implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Set only by onRewardVideoAdLoad and nulled by destroy; null means there is nothing to show.
     */
    public TTRewardVideoAd rewardVideoAd;

    /**
     * Stored by init and passed to CSJInit on every load. An empty value makes load fail with
     * -9999.
     */
    public String appId;

    public CSJRewardAOL(DCloudAOLSlot aolSlot, Activity activity) {
        super(aolSlot, activity);
    }

    @Override
    public void init(String appId, String appKey) {
        this.appId = appId;
    }

    /**
     * For type "csj" a loaded ad is valid only before its expiration timestamp, compared with the
     * wall clock in milliseconds. For any other type a loaded ad counts as valid with no expiry
     * check.
     */
    @Override
    public boolean isValid() {
        if (rewardVideoAd != null) {
            if("csj".equals(getType())) {
                return rewardVideoAd.getExpirationTimestamp() > System.currentTimeMillis();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void load(Map<String, Object> extras) {
        // An init failure is reported as a load failure with the SDK's code and message. The ad is
        // requested only after init succeeds.
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String msg) {
                loadFail(code, msg);
            }

            @Override
            public void success() {
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
                // The mediation extras carry the caller's "dc_adn" value (null when extras is
                // null) and ask for detailed load errors and bid notifications.
                MediationAdSlot.Builder builder = new MediationAdSlot.Builder()
                        .setExtraObject("dc_adn", extras == null ? null : extras.get("dc_adn"))
                        .setExtraObject("show_adn_load_error_detail", true)
                        .setBidNotify(true);
                // Slot orientation 1 maps to 1 here, and every other value maps to 2.
                AdSlot.Builder adSlotBuild = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setUserID("")
                        .setImageAcceptedSize(1080, 1920)
                        .setExpressViewAcceptedSize(720, 1280)
                        .setOrientation(getSlot().getOrientation() == 1 ? 1 : 2);
                // A non-empty slot extra goes both into the media extra and, under "gromoreExtra",
                // into the mediation extras. It is added before the mediation slot is built, so
                // the build includes it.
                String extra = getSlot().getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    adSlotBuild.setMediaExtra(getSlot().getExtra());
                    builder.setExtraObject("gromoreExtra", getSlot().getExtra());
                }
                adSlotBuild.setMediationAdSlot(builder.build());
                // The user ID starts as an empty string and is replaced only by a non-empty slot
                // user ID.
                String userId = getSlot().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    adSlotBuild.setUserID(getSlot().getUserId());
                }
                // 请求广告，调用激励视频广告异步请求接口
                startLoadTime();
                // Results arrive on onRewardVideoAdLoad or onError, and load time is counted from
                // the startLoadTime call just before.
                adNative.loadRewardVideoAd(adSlotBuild.build(), CSJRewardAOL.this);
            }
        });

    }

    @Override
    public void onAdClose() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    /**
     * Before notifying, records the sub-ad the SDK puts under "dc_video_adn", then the shown eCPM.
     * The eCPM string is parsed as a double and truncated to int: "12.8" gives 12, and an empty or
     * unparsable string gives 0. The eCPM is recorded only when a callback is set.
     */
    @Override
    public void onAdShow() {
        if (rewardVideoAd.getMediaExtraInfo() != null) {

            if (rewardVideoAd.getMediaExtraInfo().containsKey("dc_video_adn")) {
                setSubAd(((DCBaseAOL) rewardVideoAd.getMediaExtraInfo().get("dc_video_adn")));

            }
        }
        // 显示价格
        if (getVideoAdCallback() != null) {
            if (rewardVideoAd != null) {

                if (rewardVideoAd.getMediationManager() != null) {
                    if (rewardVideoAd.getMediationManager().getShowEcpm() != null) {
                        String ecpmValueString = rewardVideoAd.getMediationManager().getShowEcpm().getEcpm();
                        double ecpmValue = 0;
                        if (!TextUtils.isEmpty(ecpmValueString)) {
                            try {
                                ecpmValue = Double.parseDouble(ecpmValueString);
                            } catch (NumberFormatException e) {
                            }
                        }
                        setBiddingECPM((int) ecpmValue);
                    }
                }
            }

            getVideoAdCallback().onShow();

        }
    }


    @Override
    public void onAdVideoBarClick() {

        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    /**
     * Passes a JSON object with provider "china" and the SDK's validity flag. Only callbacks that
     * are reward listeners receive it; other callbacks get nothing.
     */
    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("provider", "china");
                jsonObject.put("isValid", isRewardValid);
            } catch (JSONException e) {
            }
            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(jsonObject);
        }
    }

    /**
     * Registers this object as the interaction listener before reporting success, so the shown
     * ad's playback events reach the forwarding methods here.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        this.rewardVideoAd = ttRewardVideoAd;

        ttRewardVideoAd.setRewardAdInteractionListener(this);

        loadSuccess();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

    }

    @Override
    public void onSkippedVideo() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }

    }

    @Override
    public void onVideoComplete() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    /**
     * A playback error is reported as show error -5100, with its message from AOLErrorUtil.
     */
    @Override
    public void onVideoError() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShowError(-5100, AOLErrorUtil.getErrorMsg(-5100));
        }
    }

    /**
     * Only drops the reference, so isValid turns false and show then reports -5008.
     */
    @Override
    public void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    /**
     * Checks in order: a null activity gives -5014, and an ad that is missing or expired per
     * isValid gives -5008.
     */
    @Override
    public void show(Activity activity) {
        if (activity != null) {
            if (isValid()) {
                rewardVideoAd.showRewardVideoAd(activity);
            } else {
                if (getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        }

    }
}
