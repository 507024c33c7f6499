/*
 * Adapts a rewarded-video ad from KsAdSDK to the DCloud loader contract. load builds a KsScene
 * from the numeric slot id, the shared privacy setting and optional user and extra callback data,
 * and passes this object as the SDK listener. onRewardVideoAdLoad keeps the first ad, registers
 * this object for playback and retry-task callbacks, records the bidding price and reports
 * success. show then plays that ad, and each playback event is forwarded to getVideoAdCallback().
 * The retry-task methods depend on adInfoData, which only onAdRewardRetryTaskNotify sets; until
 * then both fail at once with -5100.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.manager.RewardRetryTaskManager;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.KSAdInfoData;
import com.kwad.sdk.api.model.KSAdRewardRetryTaskResult;

import io.dcloud.sdk.core.entry.DCRetryRewardEntry;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSRewardAOL extends DCBaseAOLLoader implements KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener, KsRewardVideoAd.KSAdRewardRetryTaskListener {


    /**
     * Set only by onRewardVideoAdLoad; while it is null, isValid returns false and the bidding
     * overrides skip the SDK report.
     */
    public KsRewardVideoAd rewardVideoAd;
    /**
     * Cached from the SDK retry-task notification and overwritten by each later one; nothing in
     * this class clears it.
     */
    public KSAdInfoData adInfoData;

    public KSRewardAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void biddingFail(int winEcpm, int lossEcpm, int reason) {
        // The base class gets all three values, but only winEcpm is passed on to the SDK's
        // exposure-failure report.
        super.biddingFail(winEcpm, lossEcpm, reason);
        if (rewardVideoAd != null) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.winEcpm = winEcpm;
            rewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondEcpm) {
        super.biddingSuccess(ecpm, secondEcpm);
        if (rewardVideoAd != null) {
            // Unlike the splash adapter, this passes both the winning and the second price to the
            // SDK ad.
            rewardVideoAd.setBidEcpm(ecpm, secondEcpm);
        }
    }

    @Override
    public void getRetryRewardResult(AOLLoader.GetConvertResultListener getConvertResultListener) {
        // With no cached task, the listener gets -5100 and the fixed message, and no SDK query is
        // made.
        if (adInfoData == null) {
            if (getConvertResultListener != null) {
                getConvertResultListener.onError(-5100, "type:" + getType() + ";code:-1;message:暂无缓存任务");
            }
            return;
        }
        // The SDK query takes a list, so the single cached task is wrapped in a one-element list.
        RewardRetryTaskManager.Builder.build().setRetryRewardResultListener(Collections.singletonList(adInfoData),
                new RewardRetryTaskManager.RetryRewardResultListener() {

                    @Override
                    public void onError(int errorCode, String message) {
                        getConvertResultListener.onError(-5100, "type:" + getType() + ";code:" + errorCode + ";message:" + message);
                    }

                    @Override
                    public void onSuccess(List<KSAdRewardRetryTaskResult> list) {
                        // Only the first result is used; an empty list is reported with the same
                        // error as having no cached task.
                        if (list.size() > 0) {
                            KSAdRewardRetryTaskResult ksAdRewardRetryTaskResult = list.get(0);
                            if (getConvertResultListener != null) {
                                // Copies the display fields of the returned ad info into a
                                // DCRetryRewardEntry and passes the SDK conversion status beside
                                // it.
                                getConvertResultListener.onSuccess(new DCRetryRewardEntry(ksAdRewardRetryTaskResult.ksAdInfoData.getProductName(), ksAdRewardRetryTaskResult.ksAdInfoData.getAdSource(), ksAdRewardRetryTaskResult.ksAdInfoData.getAppIconUrl(),
                                        ksAdRewardRetryTaskResult.ksAdInfoData.getAppName(), ksAdRewardRetryTaskResult.ksAdInfoData.getConvertType(), ksAdRewardRetryTaskResult.ksAdInfoData.getAdDescription(), ksAdRewardRetryTaskResult.ksAdInfoData.getInteractionType()), ksAdRewardRetryTaskResult.conversionStatus);
                            }
                        } else {
                            getConvertResultListener.onError(-5100, "type:" + getType() + ";code:-1;message:暂无缓存任务");
                        }
                    }
                });
    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public void init(String appId, String appKey) {
        // Setup goes through the shared KSInit instance with only appId; appKey is not used here.
        KSInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public boolean isValid() {
        // Valid needs both a loaded ad and the SDK's own isAdEnable check, so a loaded ad can
        // still become invalid.
        return rewardVideoAd != null && rewardVideoAd.isAdEnable();
    }

    @Override
    public void load(Map<String, Object> extraInfo) {
        String slotId = getSlotId();
        if (TextUtils.isEmpty(slotId)) {
            loadFail(-9999, "");
            return;
        }
        // A non-numeric id leaves posId at 0; for example "abc" gives 0 and "-5" gives -5, and
        // both fail below with -9999.
        long posId = 0;
        try {
            posId = Long.parseLong(slotId);
        } catch (Exception e) {
        }
        if (posId <= 0) {
            loadFail(-9999, "");
            return;
        }
        // Asks for one ad, which matches onRewardVideoAdLoad keeping only the first entry.
        KsScene.Builder builder = new KsScene.Builder(posId).adNum(1);
        // Sensors are turned off only when a privacy config exists and disallows them; with no
        // config the SDK default stays.
        if (KSInit.getInstance().getPrivacyConfig() != null) {
            if (!KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                builder.setSensorType(-1);
            }
        }
        // Keys are added only for non-empty values, and the map is attached only when at least one
        // key is present.
        HashMap<String, String> extraData = new HashMap<>();
        if (!TextUtils.isEmpty(getSlot().getUserId())) {
            extraData.put("thirdUserId", getSlot().getUserId());
        }
        if (!TextUtils.isEmpty(getSlot().getExtra())) {
            extraData.put("extraData", getSlot().getExtra());
        }
        if (extraData.size() > 0) {
            builder.rewardCallbackExtraData(extraData);
        }
        try {
            // Passing this routes the result to onError or onRewardVideoAdLoad; an exception
            // thrown during the request becomes -9999.
            KsAdSDK.getLoadManager().loadRewardVideoAd(builder.build(), this);
        } catch (Exception e) {
            loadFail(-9999, "");
        }
    }

    @Override
    public void onError(int code, String message) {
        // Load errors from the SDK pass through with the SDK's own code and message.
        loadFail(code, message);
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        if (list != null && list.size() > 0) {
            rewardVideoAd = list.get(0);
            // Both listeners are registered before loadSuccess, so callbacks from a show after
            // success reach this loader.
            rewardVideoAd.setRewardAdInteractionListener(this);
            rewardVideoAd.setRewardAdRetryTaskCallback(this);
            // The ad's price is recorded only for slots that take part in bidding.
            if (isSlotSupportBidding()) {
                setBiddingECPM(rewardVideoAd.getECPM());
            }
            loadSuccess();
        } else {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
        }
    }

    @Override
    public void show(Activity activity) {
        // A null activity is checked first and gives -5014; a missing or disabled ad gives -5008.
        if (activity == null) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014,
                        AOLErrorUtil.getErrorMsg(-5014));
            }
            return;
        }
        if (!isValid()) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008,
                        AOLErrorUtil.getErrorMsg(-5008));
            }
            return;
        }
        // Plays in landscape for any slot orientation value other than 1.
        rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(getSlot().getOrientation() != 1)
                .build());
    }

    public void onRequestResult(int adNumber) {
    }


    @Override
    public void onRewardVideoResult(List<KsRewardVideoAd> rewardVideoAdList) {

    }

    @Override
    public void onPageDismiss() {
        // Closing the ad page is reported to the caller as onClose.
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (getVideoAdCallback() != null) {
            // Playback errors become -5100, with the SDK code and extra value embedded in the
            // message text.
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + ";code:" + code + ";message:" + extra);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onVideoPlayStart() {
        // The start of video playback is what the caller sees as onShow.
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onVideoSkipToEnd(long duration) {

    }

    @Override
    public void onAdClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onRewardVerify() {
        // The reward goes out only when the callback is the rewarded interaction type, with the
        // payload {"provider":"china"}.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("provider", "china");
            } catch (JSONException e) {
            }
            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(obj);
        }
    }

    @Override
    public void onRewardVerify(Map<String, Object> map) {

    }

    @Override
    public void onExtraRewardVerify(int extraRewardType) {

    }

    @Override
    public void onRewardStepVerify(int taskType, int currentTaskStatus) {

    }

    @Override
    public void onAdRewardRetryTaskNotify(KSAdInfoData ksAdInfoData) {
        // Stores the task that getRetryRewardResult and requestRetryRewardConvert later act on.
        this.adInfoData = ksAdInfoData;
    }

    @Override
    public void requestRetryRewardConvert(AOLLoader.RequestConvertResultListener listener) {
        if (adInfoData == null) {
            if (listener != null) {
                listener.onError(-5100, "type:" + getType() + ";code:-1;message:暂无缓存任务");
            }
            return;
        }
        // Submits an update for the cached task; SDK errors are wrapped as -5100, and the listener
        // is null-checked on both paths.
        RewardRetryTaskManager.Builder.build().rewardAdRetryTaskUpdate(adInfoData, new RewardRetryTaskManager.RetryRewardConvertResultListener() {

            @Override
            public void onError(int errorCode, String message) {
                if (listener != null) {
                    listener.onError(-5100, "type:" + getType() + ";code:" + errorCode + ";message:" + message);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    @Override
    public void destroy() {
    }
}
