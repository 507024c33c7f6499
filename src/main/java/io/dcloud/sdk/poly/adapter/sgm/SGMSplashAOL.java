/*
 * Wraps a Sigmob splash ad as a DCloud ad loader. init stores the app id and key, and load first
 * initializes the SDK through the SGMInit singleton, then builds and loads a WindSplashAD that
 * reports back to this object as its listener. Load results go to the base class's loadSuccess and
 * loadFail, while show, click, skip and close events go to the video ad callback. showIn,
 * biddingSuccess and biddingFail rely on the splashAd created in load, so init, then load, must
 * come first.
 */
package io.dcloud.sdk.poly.adapter.sgm;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.HashMap;
import java.util.Map;

public class SGMSplashAOL extends DCBaseAOLLoader implements WindSplashADListener {

    /**
     * Stays null until SDK initialization succeeds inside load, and each successful load replaces
     * it.
     */
    public WindSplashAD splashAd;

    public String appId;
    public String appKey;
    /**
     * Set by biddingSuccess and passed to the ad before showing when the slot supports bidding;
     * otherwise it stays 0.
     */
    public int bidEcpm = 0;

    public SGMSplashAOL(DCloudAOLSlot aolSlot, Activity activity) {
        super(aolSlot, activity);
    }

    @Override
    public String getType() {
        return "sgm";
    }

    @Override
    public void destroy() {

    }

    @Override
    public void init(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isValid() {
        return splashAd != null && splashAd.isReady();
    }

    @Override
    public void load(Map<String, Object> params) {
        // If SDK initialization fails, nothing is requested and the load is reported as failed
        // with code -5000 and the SDK's message.
        SGMInit.getInstance().init(getActivity(), appId, appKey, new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(getSlotId(), null, null);

                windSplashAdRequest.setDisableAutoHideAd(false);

                // 设置开屏资源拉取超时时间
                windSplashAdRequest.setFetchDelay(5);

                // Passing this object as the listener routes every load and show event to the
                // callbacks below.
                splashAd = new WindSplashAD(windSplashAdRequest,SGMSplashAOL.this);

                // 加载开屏广告。当且仅当load成功后可以调用show
                splashAd.loadAd();
            }

            @Override
            public void onInitializationFail(String error) {
                loadFail(-5000, error);
            }
        });
    }

    @Override
    public void showIn(ViewGroup container) {
        if (container != null) {
            if (isValid()) {
                // The ad is shown on the main thread, either directly or by posting the same
                // bid-then-show steps to the main handler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (isSlotSupportBidding()) {
                        splashAd.setBidEcpm(bidEcpm);
                    }
                    splashAd.show(container);
                } else {
                    MainHandlerUtil.getMainHandler().post(() -> {
                        if (isSlotSupportBidding()) {
                            splashAd.setBidEcpm(bidEcpm);
                        }
                        splashAd.show(container);
                    });
                }
            } else {
                // A missing or not-ready ad reports show error -5008 instead of showing.
                if (getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        } else {
            // A null container reports show error -5014.
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int lossEcpm) {
        super.biddingSuccess(ecpm, lossEcpm);
        if (splashAd != null) {
            // The winning price is stored only when an ad exists, so a win before load leaves
            // bidEcpm at 0.
            bidEcpm = ecpm;
            Map<String, Object> map = new HashMap<>();
            map.put("AUCTION_PRICE", ecpm);
            map.put("HIGHEST_LOSS_PRICE", lossEcpm);
            map.put("CURRENCY", "CNY");
            splashAd.sendWinNotificationWithInfo(map);
        }
    }

    @Override
    public void biddingFail(int winECPM, int lossECPM, int lossReason) {
        super.biddingFail(winECPM, lossECPM, lossReason);
        if (splashAd != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("AUCTION_PRICE", winECPM);
            map.put("CURRENCY", "CNY");
            // Reason 1 maps to the timeout code and 2 to the low-price code; any other value also
            // falls back to the timeout code.
            if (lossReason == 1) {
                map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            } else if (lossReason == 2) {
                map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
            } else {
                map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            }
            map.put("ADN_ID", "10001");
            splashAd.sendLossNotificationWithInfo(map);
        }
    }

    /**
     * 该回调表示开屏广告成功加载，可以调用 {@link WindSplashAD#show(ViewGroup)} 接口进行开屏广告的展示。
     *
     * @param placeId
     */
    @Override
    public void onSplashAdLoadSuccess(String placeId) {
        if (isSlotSupportBidding()) {
            // Missing or unparsable prices stay -1; for example "12.5" parses to 12.5 and is
            // truncated to 12 when passed to setBiddingECPM.
            float ecpm = -1;
            String ecpmStr = splashAd.getEcpm();
            if (!TextUtils.isEmpty(ecpmStr)) {
                try {
                    ecpm = Float.parseFloat(ecpmStr);
                } catch (Exception exception) {
                    // Runs only if the float parse throws, as a second attempt on the same string.
                    try {
                        ecpm = Integer.parseInt(ecpmStr);
                    } catch (Exception e) {
                        // 无法解析时保持 -1
                    }
                }
            }
            setBiddingECPM((int) ecpm);
        }
        // Success is reported whether or not a bidding price was read.
        loadSuccess();
    }

    /**
     * 该回调表示开屏广告加载失败。
     *
     * @param adError
     * @param placeId
     */
    @Override
    public void onSplashAdLoadFail(WindAdError adError, String placeId) {
        // The SDK's own error code and message are passed through unchanged.
        loadFail(adError.getErrorCode(), adError.getMessage());
    }

    /**
     * 开屏关闭的时候会回调该API。
     *
     * @param placeId
     */
    @Override
    public void onSplashAdClose(String placeId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    /**
     * 表示点击跳过广告
     *
     * @param placeId
     */
    @Override
    public void onSplashAdSkip(String placeId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    /**
     * 该回调表示开屏广告在UI上开始展示。
     *
     * @param placeId
     */
    @Override
    public void onSplashAdShow(String placeId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onSplashAdShowError(WindAdError windAdError, String placeId) {
        if (getVideoAdCallback() != null) {
            // SDK show errors are wrapped under code -5100 with a message such as
            // type:sgm;code:<code>;message:<message>.
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + ";code:" + windAdError.getErrorCode() + ";message:" + windAdError.getMessage());
        }
    }

    @Override
    public void onSplashAdClick(String placeId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }


}
