/*
 * Supplies splash ads from the Baidu Mobads SDK through the ADBaseHandler contract. pullAds checks
 * that a slot id is set, applies the SDK permission settings, then creates and loads a SplashAd
 * with this object as its listener. It answers the request listener from the inherited request
 * status. onCreateSplash shows the loaded ad inside one reused ADBDSplashView. The SDK callbacks
 * end the load through execSuccess or execFail, finish the view, or report presentation and clicks
 * from a thread-pool task.
 */
package io.dcloud.feature.ad.bd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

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

public class ADBdHandler extends ADBaseHandler implements SplashInteractionListener {

    private SplashAd splashAd;
    private String adpid = "";
    private String splashSlotId = "";
    private ADBDSplashView mSplashView;
    private String mOriginalAppid;
    private long pullTime = 0;

    public ADBdHandler() {
        AD_TAD = "bd";
    }

    @Override
    public void setAdData(String adpid, String splashSlotId) {
        this.adpid = adpid;
        this.splashSlotId = splashSlotId;
    }

    @Override
    public void pullAds(final Context context, String appId, final OnAdsRequestListener mOnAdsRequestListener) {
        // Without a slot id no request is made: the handler records failure code -9999 and the
        // listener fails at once.
        if (PdrUtil.isEmpty(splashSlotId)) {
            execFail(-9999, "");
            mOnAdsRequestListener.fail(this);
            return;
        }
        mContext = context;
        pullAds(context);
        // Status 0 queues the listener to be told when the load ends, 1 reports success right
        // away, and any other value reports failure.
        switch (getAdRequestStatus()) {
            case 0:
                addRequestListener(mOnAdsRequestListener);
                break;
            case 1:
                mOnAdsRequestListener.success(this);
                break;
            default:
                mOnAdsRequestListener.fail(this);
                break;
        }
    }

    @Override
    public void pullAds(Context context) {
        super.pullAds(context);
        RequestParameters.Builder builder = new RequestParameters.Builder();
        builder.addExtra("timeout", "3000");
        BDAdInitManager.getInstance().init(context);
        startLoadAds();
        // The request time is taken just before the ad is created and later passed to the splash
        // view.
        pullTime = System.currentTimeMillis();
        splashAd = new SplashAd(context, splashSlotId, builder.build(), this);
        splashAd.load();
    }

    @Override
    public View onCreateSplash(Context context, String appid, ICallBack callBack) {
        // Returns null until pullAds has created the SplashAd.
        if (splashAd == null) return null;
        if (TextUtils.isEmpty(appid)) {
            // An empty appid falls back to the "appid" value stored by ADHandler.
            appid = ADHandler.get("appid");
        }
        // The view is created and the ad shown into it only once; later calls only refresh the
        // pull time, callback and appid. The context must be an Activity because of the cast.
        if (mSplashView == null) {
            mSplashView = new ADBDSplashView((Activity) context);
            splashAd.show(mSplashView.getImgContainer());
        }
        mSplashView.setPullTime(pullTime);
        mSplashView.setCallBack(callBack);
        mSplashView.setAppid(appid);
        return mSplashView;
    }

    @Override
    public boolean onSplashClose(View view) {
        if (mSplashView != null) {
            mSplashView.onWillCloseSplash();
        }
        return false;
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onCreate(Context context) {

    }

    /**
     * Runs on the thread pool: it reads the app id once from bundle data and caches it, reads adid
     * on every call, and commits the action with tid "131", the media key, slot id and adpid.
     * Presentation sends 40 and a click sends 41.
     */
    private void commitData(final int actionId) {
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                if (PdrUtil.isEmpty(mOriginalAppid)) {
                    mOriginalAppid = SP.getBundleData("_adio.dcloud.feature.ad.dcloud.ADHandler", "appid");
                }
                String adid = SP.getBundleData("_adio.dcloud.feature.ad.dcloud.ADHandler", "adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, "131", adid, actionId, BDAdInitManager.getInstance().getAppKey(), splashSlotId, adpid, null);
            }
        });

    }

    @Override
    public void onAdDismissed() {
        // Relies on onCreateSplash having created mSplashView before the SDK dismisses the ad.
        mSplashView.onFinishShow();
    }

    @Override
    public void onAdPresent() {
        commitData(40);
    }

    @Override
    public void onAdFailed(String reason) {
        Logger.e("ADBdHandler", "加载失败：" + reason);
        // A failed load ends the pending request and fails it with code 0 and the SDK's reason.
        endLoadAds();
        execFail(0, reason);
    }

    @Override
    public void onADLoaded() {
    }

    @Override
    public void onAdCacheSuccess() {
        // Success is reported when the ad is cached, not in onADLoaded, which does nothing.
        endLoadAds();
        execSuccess();
    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdClick() {
        commitData(41);
    }

    @Override
    public void onAdExposed() {

    }

    @Override
    public void onAdCacheFailed() {

    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public JSONObject getResult() {
        // Adds mediaId, slotId and tid to the base result; if a put throws, the object is returned
        // with the fields added so far.
        JSONObject obj = super.getResult();
        try {
            obj.put("mediaId", BDAdInitManager.getInstance().getAppKey());
            obj.put("slotId", splashSlotId);
            obj.put("tid", "131");
        } catch (JSONException e) {

        }
        return obj;
    }
}
