/*
 * Loads and shows a single interstitial ad from the KsAdSDK for one slot. load checks the slot id,
 * builds a scene that honours KSInit's sensor setting and requests the ad. onInterstitialAdLoad
 * keeps the first result in interstitialAd, registers this object for its interaction events and
 * reports success. Bidding results are forwarded to the stored ad, and show plays it in the given
 * activity. The SDK's exposure, click, close, play-end, error and skip events are passed on to the
 * video ad callback when one is set.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.List;
import java.util.Map;

public class KSInterstitialAOL extends DCBaseAOLLoader implements KsLoadManager.InterstitialAdListener, KsInterstitialAd.AdInteractionListener {
    /**
     * Stays null until a load succeeds; isValid treats any non-null ad as ready to show.
     */
    public KsInterstitialAd interstitialAd;

    public KSInterstitialAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void biddingFail(int winEcpm, int lossEcpm, int reason) {
        super.biddingFail(winEcpm, lossEcpm, reason);
        // A bidding loss that arrives before any ad has loaded is recorded only in the base class.
        if (interstitialAd != null) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.winEcpm = winEcpm;
            interstitialAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondEcpm) {
        super.biddingSuccess(ecpm, secondEcpm);
        // The winning ECPM is passed to the SDK ad only if one has been loaded.
        if (interstitialAd != null) {
            interstitialAd.setBidEcpm(ecpm);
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
    public boolean isValid() {
        return interstitialAd != null;
    }

    @Override
    public void load(Map<String, Object> params) {
        String slotId = getSlotId();
        // Empty ids fail before parsing. An id that does not parse, such as "12a", leaves posId at
        // 0 and fails the positive check.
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
            // Sensors are turned off only when a privacy config exists and forbids them.
            if (KSInit.getInstance().getPrivacyConfig() != null && !KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                builder.setSensorType(-1);
            }
            KsAdSDK.getLoadManager().loadInterstitialAd(builder.build(), this);
        } catch (Exception e) {
            // Any exception from building the scene or calling the load manager becomes a load
            // failure, with the same code as a bad id.
            loadFail(-9999, "");
        }
    }

    /**
     * 请求广告失败回调
     */
    @Override
    public void onError(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onRequestResult(int adNumber) {

    }


    /**
     * 请求广告信息回调接口
     */
    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
        if (list == null || list.size() <= 0) {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        // Only the first ad in the list is used.
        interstitialAd = list.get(0);
        interstitialAd.setAdInteractionListener(this);
        // The ECPM is stored only for bidding slots. It is set before loadSuccess, so it is
        // already there when success is reported.
        if (isSlotSupportBidding()) {
            setBiddingECPM(interstitialAd.getECPM());
        }
        loadSuccess();
    }

    /***
     * 广告曝光
     */
    @Override
    public void onAdShow() {
        // The callback's onShow is raised here, when the ad is exposed, and not when video
        // playback starts.
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    /***
     * 广告关闭
     */
    @Override
    public void onAdClosed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    /***
     * 广告点击
     */
    @Override
    public void onAdClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    /***
     * 广告播放开始
     */
    @Override
    public void onVideoPlayStart() {

    }

    /***
     * 广告播放结束
     */
    @Override
    public void onVideoPlayEnd() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    /***
     * 广告播放出错
     */
    @Override
    public void onVideoPlayError(int code, int extra) {
        if (getVideoAdCallback() != null) {
            // With code 3 and extra 7, the message reads "type:kscode:3;message:7".
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + "code:" + code + ";message:" + extra);
        }
    }


    @Override
    public void onSkippedAd() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void show(Activity activity) {
        // A null activity is checked first and gives error -5014. With an activity present, an ad
        // that has not loaded gives -5008.
        if (activity != null) {
            if (isValid()) {
                // Sound follows the slot's setting; orientation 1 shows the ad in portrait and any
                // other value in landscape.
                KsVideoPlayConfig playMode = new KsVideoPlayConfig.Builder().videoSoundEnable(getSlot().isVideoSoundEnable()).showLandscape(getSlot().getOrientation() != 1).build();
                interstitialAd.showInterstitialAd(activity, playMode);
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

    @Override
    public void onPageDismiss() {

    }


}
