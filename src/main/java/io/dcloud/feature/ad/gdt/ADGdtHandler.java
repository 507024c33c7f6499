/*
 * Loads a splash ad from the splash ad SDK and shows it inside an AdGdtSplashView. setAdData must
 * supply the slot id first. getNativeSplashAd then initializes the SDK through GDTAdInitManager,
 * records the pull start time, builds the splash view and fetches an ad without showing it. The
 * SDK listener reports load success or failure to the base handler, reports clicks and exposures,
 * and closes the view when the ad ends. onCreateSplash later reuses that view, attaches the
 * caller's callback and shows the fetched ad in the view's container. Background colour, icon and
 * app id come from one shared bundle store.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.gg.AolSplashUtil;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ADGdtHandler extends ADBaseHandler {
    public String mOriginalAppid;
    /**
     * Milliseconds at the start of the last pull; AdGdtSplashView measures its 4500 ms timeout
     * from this value.
     */
    public long sPullBeginTime = 0;
    private AdGdtSplashView mSplashView;
    private SplashAD splashAD;
    /**
     * Set when the SDK reports no ad and cleared by the splash view when it finishes.
     */
    private boolean mIsLoadFailed = false;
    /**
     * With an empty slot id, getNativeSplashAd fails at once with code -9999.
     */
    private String AD_SPLASH_ID = "";
    private String adpid = "";
    private static final String TAG = "ADGdtHandler";

    public ADGdtHandler(){
        super();
        AD_TAD = "gdt";
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void pullAds(Context context) {
        super.pullAds(context);
        getNativeSplashAd(context);
    }

    @Override
    public void pullAds(Context context, String appid, ADBaseHandler.OnAdsRequestListener l) {
        onCreate(context);
        pullAds(context);
        // The status is read right after the pull starts, so a still-running request queues the
        // listener, while a finished one answers it immediately.
        int status = getAdRequestStatus();
        switch (status) {
            case 0://请求中
                addRequestListener(l);
                break;
            case 1://请求成功
                l.success(this);
                break;
            default://请求失败
                l.fail(this);
                break;
        }
    }

    public void onCloseSplash() {
        mSplashView = null;
    }

    public int getBgColor() {
        int bg = PdrUtil.stringToColor(get("bg"));
        // A result of -1 takes the fallback, and Color.WHITE is that same ARGB int.
        if (bg != -1) {
            return bg;
        }
        return Color.WHITE;
    }

    public Drawable getIcon() {
        String icon = get("img");
        Bitmap bitmap = null;
        // Paths outside the device root are opened as a stream through PlatformUtil, and
        // device-root paths are decoded only if the file exists; an empty key or a failed decode
        // returns null.
        if (!TextUtils.isEmpty(icon)) {
            if (!PdrUtil.isDeviceRootDir(icon)) {
                InputStream is = PlatformUtil.getInputStream(icon, 0);
                bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            } else {
                File bitmapFile = new File(icon);
                if (bitmapFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(icon);
                }
            }
        }
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    public String get(String key) {
        return SP.getBundleData("_adio.dcloud.feature.ad.dcloud.ADHandler", key);
    }

    public View getAdSplashView(Activity activity, String appid, ICallBack callback) {
        // An empty appid falls back to the stored "appid"; the value is later passed to the close
        // callback and to click and exposure reports.
        mOriginalAppid = TextUtils.isEmpty(appid) ? get("appid") : appid;
        // The view made in getNativeSplashAd is reused with only its callback replaced; a new one
        // is built if onCloseSplash has already dropped it.
        if (mSplashView == null) {
            mSplashView = new AdGdtSplashView(activity, this, callback);
        } else {
            mSplashView.setCallBack(callback);
        }
      // The bottom bar with the app branding is hidden when the full-splash setting reads "1".
      boolean hasBottomWidget = !"1".equals(AolSplashUtil.getSplashAdpId("_fs_","UNIAD_FULL_SPLASH"));
        if (!hasBottomWidget) {
            mSplashView.bottomIcon.setVisibility(View.GONE);
        }
        // Posting on the view defers showAd by 10 ms, until after the caller has the returned
        // view; nothing is shown if no ad object exists, and errors from showAd are swallowed.
        mSplashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(splashAD != null){
                        splashAD.showAd(mSplashView.mSplashViewContainer);
                    }
                } catch (Exception e) {}
            }
        }
                , 10);

        return mSplashView;
    }

    public void getNativeSplashAd(Context mContext) {
        this.mContext = mContext;
        if(TextUtils.isEmpty(AD_SPLASH_ID)){
            execFail(-9999, "");
            return;
        }
        GDTAdInitManager.getInstance().init(mContext);
        sPullBeginTime = System.currentTimeMillis();
        // The context must be an Activity, because both the splash view and SplashAD cast it.
        mSplashView = new AdGdtSplashView((Activity) mContext, this);
        // Loading is marked as started here, and onADLoaded or onNoAD closes it with endLoadAds.
        startLoadAds();

        splashAD = new SplashAD((Activity) mContext, AD_SPLASH_ID, mSplashADListener, 0);
        // The ad is only fetched here; it is displayed later by showAd in getAdSplashView.
        splashAD.fetchAdOnly();
    }

    @Override
    public View onCreateSplash(Context context, String appid, ICallBack callback) {
        return getAdSplashView((Activity) context, appid, callback);
    }

    @Override
    public void onBack() {

    }

    @Override
    public boolean onSplashClose(View view) {
        // Only views built by this handler are handled: they are told that app start-up is done,
        // and true is returned.
        if (view instanceof AdGdtSplashView) {
            ((AdGdtSplashView) view).onWillCloseSplash();
            return true;
        }
        return false;
    }


    private void showToast(String msg) {
    }

    @Override
    public void setAdData(String adpid, String splashId) {
        this.AD_SPLASH_ID = splashId;
        this.adpid = adpid;
    }

    private void closeImmediately() {
        if (mSplashView != null) {
            mSplashView.closeAdImmediately();
        }
    }

    /**
     * Bridges SDK events to the handler: clicks and exposures are reported with action ids 41 and
     * 40, and exposures also add to the saved show count; dismissal, a countdown reaching zero or
     * a failed load closes the splash view.
     */
    private SplashADListener mSplashADListener = new SplashADListener() {

        @Override
        public void onADClicked() {
            Logger.d(TAG, "广告被点击时调用，不代表满足计费条件（如点击时网络异常）");
            commitData(41);
        }

        @Override
        public void onADDismissed() {
            Logger.d(TAG, "广告关闭时调用，可能是用户关闭或者展示时间到。此时一般需要跳过开屏的 Activity，进入应用内容页面");
            closeImmediately();
        }

        @Override
        public void onADExposure() {
            Logger.d(TAG, "广告曝光时调用，此处的曝光不等于有效曝光（如展示时长未满足）");
            commitData(40);
            AolSplashUtil.saveADShowCount(adpid, AD_TAD);
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            endLoadAds();
            execSuccess();
        }

        @Override
        public void onADPresent() {
            Logger.d(TAG, "广告成功展示时调用，成功展示不等于有效展示（比如广告容器高度不够）");
            mSplashView.mIsAdViewShow = true;
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            if (millisUntilFinished == 0) {
                closeImmediately();
            }
        }

        @Override
        public void onNoAD(AdError error) {
            endLoadAds();
            // The failure is passed on with the SDK's code and message before the view closes.
            execFail(error.getErrorCode(), error.getErrorMsg());
            mIsLoadFailed = true;
            Logger.d(TAG, "广告加载失败，error 对象包含了错误码和错误信息，错误码的详细内容可以参考文档第5章 "
                    + error.getErrorCode() + " = " + error.getErrorMsg());
            closeImmediately();
        }
    };

    @Override
    public JSONObject getResult() {
        // The base result is extended with the SDK app key, the slot id and the tid "67".
        JSONObject jo = super.getResult();
        try {
            jo.put("mediaId", GDTAdInitManager.getInstance().getAppKey());
            jo.put("slotId", AD_SPLASH_ID);
            jo.put("tid", "67");
        } catch (JSONException e) {

        }
        return jo;
    }

    public void commitData(final int actionId) {
        // Reports run on the thread pool, reading the app id, slot id and adpid as they stand when
        // the task runs.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, "67", get("adid"), actionId, GDTAdInitManager.getInstance().getAppKey(), AD_SPLASH_ID, adpid, null);
            }
        });
    }

    public boolean isLoadFailed() {
        return mIsLoadFailed;
    }

    public void setIsLoadFailed(boolean isLoadFailed) {
        this.mIsLoadFailed = isLoadFailed;
    }

}
