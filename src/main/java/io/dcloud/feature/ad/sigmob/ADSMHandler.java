/*
 * Loads and shows a Sigmob splash ad and reports the result through the base handler's execSuccess
 * and execFail. setAdData supplies the placement id. pullAds with a listener first initialises the
 * SDK through SMADInitManager, then builds a WindSplashAdRequest and starts loading, with this
 * object as the listener. The load callbacks settle the request status. onCreateSplash then shows
 * the loaded ad into an ADSMSplashView container. The show and click callbacks log actions 40 and
 * 41 with tid "110" on a background thread, and close or skip finishes the view.
 */
package io.dcloud.feature.ad.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;
import io.dcloud.feature.gg.dcloud.ADHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ADSMHandler extends ADBaseHandler implements WindSplashADListener {
    WindSplashAD splashAD;
    private String AD_SPLASH_ID = "";
    private String adpid = "";
    private String mOriginalAppid;
    ADSMSplashView mSplashView;

    private long pullTime = 0;

    public ADSMHandler() {
        AD_TAD = "sgm";
    }

    @Override
    public void setAdData(String adpid, String splashId) {
        AD_SPLASH_ID = splashId;
        this.adpid = adpid;
    }

    /**
     * mediaId is whatever SMADInitManager.getAppKey returns, which is the app id it read. If a put
     * throws, rs keeps only the keys put before it.
     */
    @Override
    public JSONObject getResult() {
        JSONObject rs = super.getResult();
        try {
            rs.put("mediaId", SMADInitManager.getInstance().getAppKey());
            rs.put("slotId", AD_SPLASH_ID);
            rs.put("tid", "110");
            return rs;
        } catch (JSONException e) {

        }
        return rs;
    }

    /**
     * Runs off the caller's thread. A missing appid is filled from stored bundle data before the
     * entry is logged with tid "110", the slot id and the adpid.
     */
    private void commitData(final int actionId) {
        ThreadPool.self().addThreadTask(new Runnable() {

            @Override
            public void run() {
                if (PdrUtil.isEmpty(mOriginalAppid)) {
                    mOriginalAppid = SP.getBundleData("_adio.dcloud.feature.ad.dcloud.ADHandler", "appid");
                }
                String adid = SP.getBundleData("_adio.dcloud.feature.ad.dcloud.ADHandler", "adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, "110", adid, actionId, SMADInitManager.getInstance().getAppKey(), AD_SPLASH_ID, adpid, null);
            }
        });
    }

    @Override
    public void onCreate(Context mContext) {
        SMADInitManager.getInstance().init(mContext);
        this.mContext = mContext;
    }

    /**
     * context must be an Activity. On the first call a view is built and the ad is shown into its
     * container. Later calls reuse that view and only refresh its pull time, callback and appid.
     * The result is null while no ad object exists.
     */
    @Override
    public View onCreateSplash(Context context, String appid, ICallBack back) {
        if (TextUtils.isEmpty(appid)) {
            appid = ADHandler.get("appid");
        }
        if (splashAD == null) {
            return null;
        }
        mOriginalAppid = appid;
        if (mSplashView == null) {
            mSplashView = new ADSMSplashView((Activity) context);
            splashAD.show(mSplashView.getImgContainer());
        }
        mSplashView.setPullTime(pullTime);
        mSplashView.setCallBack(back);
        mSplashView.setAppid(appid);
        return mSplashView;
    }

    /**
     * Acts only when a view is passed, relying on mSplashView having been built by onCreateSplash.
     * It always returns false.
     */
    @Override
    public boolean onSplashClose(View view) {
        if (view != null) {
            mSplashView.onWillCloseSplash();
        }
        return false;
    }

    @Override
    public void onBack() {

    }

    /**
     * The base request setup runs before onCreate, so the SDK is initialised before loading.
     * Status 0 queues the listener, 1 reports success and any other value reports failure.
     */
    @Override
    public void pullAds(Context context, String appid, OnAdsRequestListener l) {
        super.pullAds(context, appid, l);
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
    public void pullAds(Context context) {
        super.pullAds(context);
        // A context that is not an Activity ends the load without calling execSuccess or execFail.
        if (!(context instanceof Activity)) {
            return;
        }
        if (PdrUtil.isEmpty(AD_SPLASH_ID)) {
            execFail(-9999, "");
            return;
        }

        String placementId = AD_SPLASH_ID; // 定位id
        String appId = null;              // appId
        String apiKey = null;             // apiKey
        // Only the placement id is given here; appId and apiKey are passed as null.
        WindSplashAdRequest request = new WindSplashAdRequest(placementId, appId, apiKey);
        request.setDisableAutoHideAd(false);

        request.setFetchDelay(5);
        startLoadAds();
        // splashAD is replaced on every load; the result reaches this object through
        // onSplashAdLoadSuccess or onSplashAdLoadFail.
        pullTime = System.currentTimeMillis();
        splashAD = new WindSplashAD(request, this);
        splashAD.loadAd();
    }

    @Override
    public void onSplashAdLoadSuccess(String placementId) {
        endLoadAds();
        execSuccess();
    }

    @Override
    public void onSplashAdLoadFail(WindAdError error, String placementId) {
        endLoadAds();
        execFail(error.getErrorCode(), error.getMessage());
    }

    @Override
    public void onSplashAdShow(String placementId) {
        commitData(40);
    }

    @Override
    public void onSplashAdShowError(WindAdError error, String placementId) {
    }

    @Override
    public void onSplashAdClick(String placementId) {
        commitData(41);
    }

    /**
     * Close and skip both finish the view built by onCreateSplash; a show error is ignored.
     */
    @Override
    public void onSplashAdClose(String placementId) {
        mSplashView.onFinishShow();
    }

    @Override
    public void onSplashAdSkip(String placementId) {
        mSplashView.onFinishShow();
    }
}
