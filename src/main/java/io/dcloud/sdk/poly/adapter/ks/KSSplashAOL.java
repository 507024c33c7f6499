/*
 * Loads a splash ad from KsAdSDK for a numeric slot id and puts its view, sized to match its
 * parent, into a container the caller supplies. load passes this object as the SDK listener, and
 * onSplashScreenAdLoad stores the ad, records its price for bidding slots and reports success.
 * showIn builds the ad view with this object as the interaction listener, so show, click, skip,
 * error and end events come back here and go on to getVideoAdCallback(). Bidding outcomes are
 * reported to the stored ad.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.Map;

public class KSSplashAOL extends DCBaseAOLLoader implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {

    /**
     * Set only by a successful onSplashScreenAdLoad; the bidding overrides and isValid treat null
     * as nothing loaded.
     */
    public KsSplashScreenAd splashScreenAd;

    public KSSplashAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }


    @Override
    public void biddingFail(int winEcpm, int lossEcpm, int reason) {
        super.biddingFail(winEcpm, lossEcpm, reason);
        if (splashScreenAd != null) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.winEcpm = winEcpm;
            // Only winEcpm reaches the SDK report; lossEcpm and reason go only to the base class.
            splashScreenAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondEcpm) {
        super.biddingSuccess(ecpm, secondEcpm);
        if (splashScreenAd != null) {
            // Only the winning price is passed to the splash ad; secondEcpm reaches the base class
            // alone.
            splashScreenAd.setBidEcpm(ecpm);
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
        return splashScreenAd != null && splashScreenAd.isAdEnable();
    }

    @Override
    public void load(Map<String, Object> extra) {
        // A missing or non-numeric slot id leaves posId at 0, which ends the load with -9999.
        long posId = 0;
        try {
            posId = Long.parseLong(getSlotId());
        } catch (Exception e) {
        }
        if (posId == 0) {
            loadFail(-9999, "");
            return;
        }
        // Load timing starts only after the slot id passes the check, so a rejected id never
        // starts a timer.
        startLoadTime();
        try {
            KsScene.Builder builder = new KsScene.Builder(posId);
            if (KSInit.getInstance().getPrivacyConfig() != null) {
                if (!KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                    builder.setSensorType(-1);
                }
            }
            // The result comes back to onError or onSplashScreenAdLoad; an exception thrown during
            // the request becomes -9999.
            KsAdSDK.getLoadManager().loadSplashScreenAd(builder.build(), this);
        } catch (Exception e) {
            loadFail(-9999, "");
        }
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        // A null ad is reported as -40003 and leaves any earlier ad in place.
        if (ksSplashScreenAd != null) {
            splashScreenAd = ksSplashScreenAd;
            if (isSlotSupportBidding()) {
                setBiddingECPM(splashScreenAd.getECPM());
            }
            loadSuccess();
        } else {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
        }
    }

    @Override
    public void showIn(ViewGroup container) {
        // A missing ad is checked before the container, so with both absent the caller gets -5008.
        if (splashScreenAd == null) {
            getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            return;
        }
        if (container == null) {
            getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            return;
        }
        // View changes must run on the main thread, so the view is added at once there and
        // otherwise posted to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            container.addView(splashScreenAd.getView(container.getContext(), this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // The posted work runs later, so showIn returns before the view is attached when
            // called off the main thread.
            MainHandlerUtil.getMainHandler().post(() -> container.addView(splashScreenAd.getView(container.getContext(), KSSplashAOL.this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        }
    }

    @Override
    public void onAdShowError(int code, String extra) {
        if (getVideoAdCallback() != null) {
            // SDK show errors become -5100, with the SDK code and message embedded in the text.
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + ";code:" + code + ";message:" + extra);
        }
    }

    @Override
    public void onAdClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onSkippedAd() {
        // A user skip is reported as onSkip; onAdShowEnd reports the normal end.
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void onDownloadTipsDialogCancel() {
    }

    @Override
    public void onAdShowStart() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onAdShowEnd() {
        // The end of the splash is reported as play end and then close, in that order.
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onRequestResult(int adNumber) {
    }

    @Override
    public void destroy() {
    }
}
