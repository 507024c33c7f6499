/*
 * Loads and shows a splash ad through the Kuaishou ad SDK, reporting the outcome through the base
 * handler's execSuccess and execFail. setAdData must come first to supply the slot id. pullAds
 * then checks it, starts the SDK via KSADInitManager and requests an ad with this object as the
 * load listener. onSplashScreenAdLoad keeps the loaded ad, and onCreateSplash wraps its view in an
 * ADKsSplashView. The SDK's interaction callbacks log show and click actions on a background
 * thread and close the view when showing ends, fails or is skipped.
 */
package io.dcloud.feature.ad.ks;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;
import io.dcloud.feature.gg.dcloud.ADHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AdKsHandler extends ADBaseHandler implements
        KsLoadManager.SplashScreenAdListener,
        KsSplashScreenAd.SplashScreenAdInteractionListener {


    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }

    /**
     * Set only by a successful load; onCreateSplash returns null while it is still null.
     */
    private KsSplashScreenAd splashScreenAd;

    /**
     * Built on the first onCreateSplash call and reused after that, so the SDK view is added to
     * its container only once.
     */
    private ADKsSplashView mSplashView;

    private String AD_SPLASH_ID = "";
    private String adpid = "";
    /**
     * Set by onCreateSplash, or read from stored bundle data by commitData if it is still empty
     * when an action is logged.
     */
    private String mOriginalAppid;

    /**
     * Time in milliseconds when the last load request started; it is passed to the splash view.
     */
    private long pullTime = 0;

    public AdKsHandler() {
        AD_TAD = "ks";

    }

    @Override
    public void onRequestResult(int result) {
    }

    @Override
    public void setAdData(String adpid, String splashId) {
        AD_SPLASH_ID = splashId;
        this.adpid = adpid;
    }

    /**
     * Runs on the thread pool so that reading stored bundle data and logging never block the SDK
     * callback. Each entry carries tid "75", the SDK app key, the slot id and the adpid.
     */
    private void commitData(final int actionId) {
        ThreadPool.self().addThreadTask(new Runnable() {

            @Override
            public void run() {
                if (PdrUtil.isEmpty(mOriginalAppid)) {
                    mOriginalAppid = SP.getBundleData("_adio.dcloud.feature.ad.dcloud.ADHandler", "appid");
                }
                String adid = SP.getBundleData("_adio.dcloud.feature.ad.dcloud.ADHandler", "adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, "75", adid, actionId, KSADInitManager.getInstance().getAppKey(), AD_SPLASH_ID, adpid, null);
            }
        });
    }

    /**
     * Adds mediaId, slotId and tid "75" to the base result; if a put throws, rs is returned
     * holding only the keys put before it.
     */
    @Override
    public JSONObject getResult() {
        JSONObject rs = super.getResult();
        try {
            rs.put("mediaId", KSADInitManager.getInstance().getAppKey());
            rs.put("slotId", AD_SPLASH_ID);
            rs.put("tid", "75");
            return rs;
        } catch (JSONException e) {

        }
        return rs;
    }

    @Override
    public void onCreate(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public void pullAds(Context context) {
        super.pullAds(context);
        // On an x86 ABI the load fails at once with -9999 and the SDK is never touched.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            execFail(-9999, "");
            return;
        }

        if (PdrUtil.isEmpty(AD_SPLASH_ID)) {
            execFail(-9999, "");
            return;
        }
        // The slot id must parse to a nonzero long: "123" becomes 123, while "abc" or "0" leaves 0
        // and fails with -9999.
        long slotId = 0;
        try {
            slotId = Long.parseLong(AD_SPLASH_ID);
        } catch (Exception e) {
        }
        if (slotId == 0) {
            execFail(-9999, "");
            return;
        }

        // An exception from SDK init, building the scene or the load request is reported as
        // execFail(-9999).
        try {
            pullTime = System.currentTimeMillis();
            KSADInitManager.getInstance().init(context);
            KsScene scene = new KsScene.Builder(slotId).build();
            startLoadAds();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
        } catch (Exception e) {
            execFail(-9999, "");
            return;
        }
    }

    @Override
    public void onError(int code, String message) {
        endLoadAds();
        Logger.d("AdKsHandler", code + message);
        execFail(code, message);
    }

    /**
     * A null ad is treated as a failure with -40003, so splashScreenAd is never set to null here.
     */
    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        endLoadAds();
        if (ksSplashScreenAd == null) {
            execFail(-40003, "ks no ads");
            return;
        }
        splashScreenAd = ksSplashScreenAd;
        execSuccess();
    }


    /**
     * An empty appid falls back to the stored "appid". context must be an Activity because of the
     * cast. Repeated calls reuse the same view and only refresh its pull time, callback and appid.
     */
    @Override
    public View onCreateSplash(Context context, String appid, ICallBack back) {
        if (TextUtils.isEmpty(appid)) {
            appid = ADHandler.get("appid");
        }
        if (splashScreenAd == null) {
            return null;
        }
        mOriginalAppid = appid;
        if (mSplashView == null) {

            mSplashView = new ADKsSplashView((Activity) context);
            View view = splashScreenAd.getView(context, this);
            mSplashView.getImgContainer().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSplashView.setPullTime(pullTime);
        mSplashView.setCallBack(back);
        mSplashView.setAppid(appid);
        return mSplashView;
    }

    /**
     * After the synchronous checks in pullAds, status 0 registers the listener to be told later, 1
     * reports success at once, and any other value reports failure at once.
     */
    @Override
    public void pullAds(Context context, String appid, OnAdsRequestListener l) {
        onCreate(context);
        pullAds(context);
        switch (getAdRequestStatus()) {
            case 0:
                addRequestListener(l);
                break;
            case 1:
                l.success(this);
                break;
            default:
                l.fail(this);
                break;
        }
    }

    @Override
    public void onBack() {

    }

    /**
     * Tells the view it is about to close, but always returns false.
     */
    @Override
    public boolean onSplashClose(View view) {
        if (mSplashView != null) {
            mSplashView.onWillCloseSplash();
        }
        return false;
    }

    /**
     * Action 40 logs a splash show and action 41 logs a click; both go through commitData.
     */
    @Override
    public void onAdShowStart() {
        //开屏广告展示
        commitData(40);
    }

    /**
     * End of showing, a show error and a skip all finish the view the same way; they do nothing if
     * no view was created.
     */
    @Override
    public void onAdShowEnd() {
        //开屏广告展示end
        if (mSplashView != null) {
            mSplashView.onFinishShow();
        }
    }

    @Override
    public void onAdClicked() {
        //开屏广告点击
        commitData(41);
    }

    @Override
    public void onAdShowError(int code, String extra) {
        //开屏广告现实错误
        if (mSplashView != null) {
            mSplashView.onFinishShow();
        }
    }

    @Override
    public void onSkippedAd() {
        //开屏广告跳过
        if (mSplashView != null) {
            mSplashView.onFinishShow();
        }
    }
}
