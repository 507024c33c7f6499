/*
 * Full-screen splash layout that frames the ad. It inflates a branded page whose bottom bar shows
 * either a configured icon or the app's icon and name, plus a frame into which ADGdtHandler shows
 * the ad. Finishing goes through onFinishShow, which removes leftover SDK views, fires the
 * callback with (1, app id), then releases the handler and empties the ad frame.
 * closeAdImmediately finishes at once when the ad ends or fails. onWillCloseSplash finishes only
 * if the ad has already closed or has timed out.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.gg.AolSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

import java.util.ArrayList;

public class AdGdtSplashView extends FrameLayout implements ISplash {
    ICallBack mCallBack;
    Activity mActivity;
    ViewGroup mMainView;
    View bottomIcon;
    ADGdtHandler mAdGdtHandler;
    TextView mSkipView;
    boolean isSplashClose = false;
    public boolean mIsAdViewShow = false;
    public FrameLayout mSplashViewContainer;
    boolean isAdCloseImmediately = false;

    public AdGdtSplashView(Activity context, ADGdtHandler adGdtHandler, ICallBack callback) {
        this(context, adGdtHandler);
        mCallBack = callback;
    }

    public AdGdtSplashView(Activity context, ADGdtHandler adGdtHandler) {
        super(context);
        mActivity = context;
        mAdGdtHandler = adGdtHandler;
        initView();
    }

    /**
     * Example: with a pull started at 0 ms and no onADPresent, a check at 5000 ms returns true and
     * one at 3000 ms returns false; after the handler is released it is always false.
     */
    private boolean isAdTimedOut() {
        return mAdGdtHandler != null
                && System.currentTimeMillis() - mAdGdtHandler.sPullBeginTime >= 4500
                &&
                !mIsAdViewShow;
    }

    private void initView() {
        mIsAdViewShow = false;
        isAdCloseImmediately = false;
        View view = LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_splash"), null);
        view.setBackgroundColor(mAdGdtHandler.getBgColor());
        addView(view);
        ViewGroup container = view.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_container"));
        Drawable icon = mAdGdtHandler.getIcon();
        bottomIcon = view.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_bottom_bar"));
        // A configured icon replaces the app name and app icon; without one, the app's own icon
        // and name are shown.
        if (icon != null) {
            ImageView iconView = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name")).setVisibility(GONE);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon")).setVisibility(GONE);
        } else {
            ImageView image = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            image.setVisibility(GONE);
            image = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon"));
            image.setImageDrawable(AolSplashUtil.getApplicationIcon(mActivity));
            TextView name = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name"));
            name.setText(AolSplashUtil.getApplicationName(mActivity));
        }
        // The inner layout's main image frame becomes the ad container, and its ad text label is
        // hidden.
        container.addView(mMainView = (ViewGroup) LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_main"), null));
        mSplashViewContainer = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
        mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_adtext")).setVisibility(View.GONE);
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {

    }

    @Override
    public void setNameText(String sName) {

    }

    public void closeAdImmediately() {
        // The flag lets a later onWillCloseSplash finish at once; that second pass finds the
        // callback and handler already cleared.
        isAdCloseImmediately = true;

        onFinishShow();
    }

    private void onFinishShow() {

        try {
            // Remove leftover ad SDK views attached to the decor view
            ViewGroup group = (ViewGroup) mActivity.getWindow().getDecorView();
            ArrayList<View> removedViews = new ArrayList<View>();
            // Matches are collected first and removed afterwards, so removing does not shift the
            // indices of the loop.
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                if (view.getId() == 8 && view.getClass().getName().equals("com.qq.e.comm.plugin.y.k")) {
                    removedViews.add(view);
                }
            }
            int size = removedViews.size();
            for (int i = 0; i < size; i++) {
                group.removeView(removedViews.get(i));
            }
        } catch (Exception ex) {

        }
        // The callback is cleared after firing, so it fires only once per view.
        if (mCallBack != null) {
            mCallBack.onCallBack(1, mAdGdtHandler.mOriginalAppid);
            mCallBack = null;
        }
        if (mAdGdtHandler != null) {
            // Clearing the handler's view reference means the next getAdSplashView builds a new
            // view.
            mAdGdtHandler.setIsLoadFailed(false);
            mAdGdtHandler.onCloseSplash();
            mAdGdtHandler = null;
        }
        if (mMainView != null) {
            ((FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"))).removeAllViews();
        }
    }

    public void onWillCloseSplash() {

        Logger.d("onWillCloseSplash", "APP初始化逻辑完成调用");
        isSplashClose = true;
        // If the ad is neither timed out nor already closed, nothing happens here, and
        // closeAdImmediately finishes the splash later.
        if (isAdTimedOut()) {
            onFinishShow();
            return;
        }
        if (isAdCloseImmediately) {
            onFinishShow();
        }
    }

    public void onBack() {
    }

    public void setCallBack(ICallBack callback) {
        mCallBack = callback;
    }

}
