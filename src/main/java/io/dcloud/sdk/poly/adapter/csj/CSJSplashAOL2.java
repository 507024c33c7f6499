/*
 * Loads a splash ad through the ad SDK and places its view in a container the caller supplies.
 * load waits on the shared CSJInit, builds an ad slot sized from the DCloud slot or the screen,
 * and requests the splash with a timeout of 5000 and this object as listener. onSplashLoadSuccess
 * keeps the ad and subscribes to its click, close and show events; showIn later adds the ad's view
 * on the main thread. Load failures go to loadFail, while render failures and show-time problems
 * go to the video callback as show errors.
 */
package io.dcloud.sdk.poly.adapter.csj;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;
import io.dcloud.sdk.core.util.ScreenUtil;

import java.util.Map;

public class CSJSplashAOL2 extends DCBaseAOLLoader implements TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {

    /**
     * Set by onSplashLoadSuccess. destroy leaves it untouched, so isValid stays true once a splash
     * has loaded.
     */
    public CSJSplashAd splashAd;

    public String appId;

    public CSJSplashAOL2(DCloudAOLSlot aolSlot, Activity activity) {
        super(aolSlot, activity);
    }

    @Override
    public final void init(String appId, String appKey) {
        this.appId = appId;
    }

    @Override
    public boolean isValid() {
        return splashAd != null;
    }

    @Override
    public void load(Map<String, Object> extras) {
        // An init failure becomes a load failure. The ad is requested only after the SDK reports
        // success.
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String msg) {
                loadFail(code, msg);
            }

            @Override
            public void success() {
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                // A slot width or height of 0 falls back to the screen dimension from ScreenUtil;
                // a 0×600 slot, for example, requests screen width by 600. The mediation extras
                // carry "dc_adn" (null when extras is null), detailed load errors and bid
                // notification.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(getSlot().getWidth() == 0 ? ScreenUtil.dw(getActivity()) : getSlot().getWidth(), getSlot().getHeight() == 0 ? ScreenUtil.dh(getActivity()) : getSlot().getHeight())
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("dc_adn", extras == null ? null : extras.get("dc_adn"))
                                .setExtraObject("show_adn_load_error_detail", true)
                                .setBidNotify(true)
                                .build())
                        .build();
                // Load time starts before the ad-native object is created and the request is sent.
                startLoadTime();
                TTAdNative csjAdNative = ttAdManager.createAdNative(getActivity());
                csjAdNative.loadSplashAd(adSlot, CSJSplashAOL2.this, 5000);
            }
        });

    }

    @Override
    public void destroy() {
    }


    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }

    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    /**
     * First records the sub-ad stored under "dc_video_adn", then the shown eCPM parsed as a double
     * and truncated to int (an empty or unparsable string gives 0), then calls onShow. The eCPM is
     * recorded only when a callback is set.
     */
    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        if (splashAd.getMediaExtraInfo() != null) {

            if (splashAd.getMediaExtraInfo().containsKey("dc_video_adn")) {
                setSubAd(((DCBaseAOL) splashAd.getMediaExtraInfo().get("dc_video_adn")));

            }
        }

        // 显示价格
        if (getVideoAdCallback() != null) {
            if (splashAd != null) {

                if (splashAd.getMediationManager() != null) {
                    if (splashAd.getMediationManager().getShowEcpm() != null) {
                        String ecpmValueString = splashAd.getMediationManager().getShowEcpm().getEcpm();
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
    public void onSplashLoadFail(CSJAdError csjAdError) {
        // Load failure forwards the SDK error's code and message unchanged.
        loadFail(csjAdError.getCode(), csjAdError.getMsg());
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        this.splashAd = csjSplashAd;
        // This object subscribes to the splash's click, close and show events before success is
        // reported, so no event is missed.
        csjSplashAd.setSplashAdListener(this);

        loadSuccess();
    }

    /**
     * A render failure after a successful load is reported as a show error with the SDK's code and
     * message, not as a load failure.
     */
    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShowError(csjAdError.getCode(), csjAdError.getMsg());
        }
    }


    @Override
    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
    }

    /**
     * Checks in order: no loaded ad gives -5008 and a null container gives -5014. Otherwise the
     * splash view is added, directly on the main thread or posted to the main handler from any
     * other thread.
     */
    @Override
    public void showIn(ViewGroup adContainer) {
        if (splashAd != null) {
            if (adContainer != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    adContainer.addView(splashAd.getSplashView());
                } else {
                    MainHandlerUtil.getMainHandler().post(() -> {
                        adContainer.addView(splashAd.getSplashView());
                    });
                }
            } else {
                if (getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
                }
            }

        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }

    }
}
