package io.dcloud.feature.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.gg.AolSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

/**
 * The splash view of the bd, ks and sigmob handlers, laid out like AdGdtSplashView: the ad goes into
 * getImgContainer() above a bar with the app's icon and name. The splash closes, through the
 * callback with the app id, when the ad ends (onFinishShow), or when the app is ready while no ad
 * view was placed 4500 ms after the pull began.
 */
public class ADSplashView extends FrameLayout implements ISplash {
    private final FrameLayout mImgContainer;
    private ICallBack mCallBack;
    private String mAppid;
    private long mPullTime;

    public ADSplashView(Activity context) {
        super(context);
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(RInformation.getInt(context, "layout", "ad_dcloud_splash"), null);
        addView(view);
        findViewById(RInformation.getInt(context, "id", "ad_dcloud_icon_single")).setVisibility(GONE);
        ((ImageView) findViewById(RInformation.getInt(context, "id", "ad_dcloud_icon"))).setImageDrawable(AolSplashUtil.getApplicationIcon(context));
        ((TextView) findViewById(RInformation.getInt(context, "id", "ad_dcloud_name"))).setText(AolSplashUtil.getApplicationName(context));
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(context).inflate(RInformation.getInt(context, "layout", "ad_dcloud_main"), null);
        ((ViewGroup) view.findViewById(RInformation.getInt(context, "id", "ad_dcloud_splash_container"))).addView(mainView);
        // Ad views go here; its child count decides whether onWillCloseSplash closes.
        mImgContainer = mainView.findViewById(RInformation.getInt(context, "id", "ad_dcloud_main_img"));
        mainView.findViewById(RInformation.getInt(context, "id", "ad_dcloud_main_adtext")).setVisibility(GONE);
    }

    public FrameLayout getImgContainer() {
        return mImgContainer;
    }

    public void setPullTime(long pullTime) {
        mPullTime = pullTime;
    }

    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    public void setAppid(String appid) {
        mAppid = appid;
    }

    /** The app is ready: closes now only when no ad view came within 4500 ms of the pull. */
    public void onWillCloseSplash() {
        // Pulled at t: ready at t+3000 keeps the splash; ready at t+5000 with no ad view closes
        // it. With no pull time set, only the child count decides.
        if (System.currentTimeMillis() - mPullTime >= 4500 && mImgContainer.getChildCount() == 0) {
            onFinishShow();
        }
    }

    /** The ad has ended: the callback gets the app id once and the ad view is removed. */
    public void onFinishShow() {
        // The callback is dropped after its first call, so a second onFinishShow does not report
        // the close again.
        if (mCallBack != null) {
            mCallBack.onCallBack(1, mAppid);
            mCallBack = null;
        }
        mImgContainer.removeAllViews();
    }

    /**
     * Icon and name are set in the constructor; these two do nothing.
     */
    @Override
    public void setImageBitmap(Bitmap bmp) {
    }

    @Override
    public void setNameText(String sName) {
    }
}
