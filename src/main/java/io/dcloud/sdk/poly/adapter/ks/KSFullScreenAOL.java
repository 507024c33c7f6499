/*
 * Loads and shows a single full-screen video ad from the KsAdSDK for one slot. load turns the slot
 * id into a positive position id and requests the ad with a scene that honours the sensor flag in
 * KSInit's privacy config. onFullScreenVideoAdLoad keeps the first returned ad in
 * fullScreenVideoAd and registers this object as its interaction listener. Bidding results are
 * forwarded to that ad, show plays it when isValid holds, and the SDK's playback events are passed
 * on to the video ad callback when one is set.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.List;
import java.util.Map;

public class KSFullScreenAOL extends DCBaseAOLLoader implements KsLoadManager.FullScreenVideoAdListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Stays null until a load succeeds; biddingFail, biddingSuccess, isValid and show all depend
     * on it.
     */
    public KsFullScreenVideoAd fullScreenVideoAd;

    public KSFullScreenAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }


    @Override
    public void biddingFail(int winEcpm, int lossEcpm, int reason) {
        super.biddingFail(winEcpm, lossEcpm, reason);
        // A bidding result that arrives before any ad has loaded only updates the base class; the
        // SDK ad is told nothing.
        if (fullScreenVideoAd != null) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.winEcpm = winEcpm;
            fullScreenVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondEcpm) {
        super.biddingSuccess(ecpm, secondEcpm);
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.setBidEcpm(ecpm);
        }
    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public void init(String appId, String appKey) {
        KSInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        // Needs both a loaded ad and the SDK's own enable check, so an ad that was loaded but is
        // no longer enabled cannot be shown.
        return fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable();
    }

    @Override
    public void load(Map<String, Object> params) {
        String slotId = getSlotId();
        // Empty ids are rejected before parsing. An id that does not parse, such as "x1", leaves
        // posId at 0 and fails the next check.
        if (TextUtils.isEmpty(slotId)) {
            loadFail(-9999, "");
            return;
        }
        long posId = 0;
        try {
            posId = Long.parseLong(slotId);
        } catch (Exception e) {
        }
        if (posId <= 0) {
            loadFail(-9999, "");
            return;
        }
        try {
            KsScene.Builder builder = new KsScene.Builder(posId);
            if (KSInit.getInstance().getPrivacyConfig() != null && !KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                builder.setSensorType(-1);
            }
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(builder.build(), this);
        } catch (Exception e) {
            loadFail(-9999, "");
        }
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    /**
     * 请求广告信息回调接口
     */
    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ksFullScreenVideoAdList) {
        if (ksFullScreenVideoAdList == null || ksFullScreenVideoAdList.size() <= 0) {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        // Only the first ad in the list is kept; any others are dropped.
        this.fullScreenVideoAd = ksFullScreenVideoAdList.get(0);
        // Registering the listener here sends click, dismiss, skip, play and error events back
        // into this object.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
        // The ECPM is recorded only for slots that support bidding. It is set before loadSuccess,
        // so it is already in place when success is reported.
        if (isSlotSupportBidding()) {
            setBiddingECPM(fullScreenVideoAd.getECPM());
        }
        loadSuccess();
    }

    @Override
    public void onFullScreenVideoResult(List<KsFullScreenVideoAd> ksFullScreenVideoAdList) {
    }

    public void onRequestResult(int adNumber) {
    }

    @Override
    public void onAdClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onPageDismiss() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (getVideoAdCallback() != null) {
            // With code 3 and extra 7, the message reads "type:kscode:3;message:7".
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + "code:" + code + ";message:" + extra);

        }
    }

    @Override
    public void onVideoPlayStart() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void show(Activity activity) {
        if (isValid()) {
            // Orientation 1 shows the ad in portrait; any other value, such as 0 or 2, asks for
            // landscape.
            this.fullScreenVideoAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(getSlot().getOrientation() != 1).build());
        } else {
            // An ad that is not loaded or not enabled is reported as a show error instead of being
            // shown.
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }
    }
}
