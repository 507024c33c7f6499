/*
 * Wraps one feed ad, which is either an express KsFeedAd that supplies its own rendered view, or a
 * KsNativeAd whose fields the host lays out itself. The single adObject field holds whichever
 * object the loader passed to setAdEntry, and most methods branch on its runtime type, doing
 * nothing for the kind they do not handle. Express ads go through render and getExpressAdView;
 * native ads go through getNativeAdInfo, getVideoView and registerViewForInteraction. Interaction
 * callbacks from both kinds are forwarded to the same feed callback, and bidding results go to
 * whichever SDK object is held.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手信息流广告
 */
class KSFeedAOLEntry extends DCBaseAOL implements KsFeedAd.AdInteractionListener, AOLLoader.NativeAOLListener, KsNativeAd.AdInteractionListener {


    /**
     * Holds a KsFeedAd or a KsNativeAd. isValid only checks that it is not null, so each method
     * that uses it checks the type itself.
     */
    public Object adObject;
    /**
     * Set only for express ads, by getExpressAdView. If this view already has a parent, render and
     * getExpressAdView treat it as already shown and report an error.
     */
    public View feedView;

    public KSFeedAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }


    @Override
    public void biddingFail(int winEcpm, int lossEcpm, int reason) {
        super.biddingFail(winEcpm, lossEcpm, reason);
        if (adObject != null) {
            // Both ad kinds get the same loss report, with the winning price from winEcpm.
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.winEcpm = winEcpm;
            if (adObject instanceof KsFeedAd) {
                ((KsFeedAd) adObject).reportAdExposureFailed(2, adExposureFailedReason);
            } else if (adObject instanceof KsNativeAd) {
                ((KsNativeAd) adObject).reportAdExposureFailed(2, adExposureFailedReason);
            }
        }
    }

    @Override
    public void biddingSuccess(int ecpm, int secondEcpm) {
        super.biddingSuccess(ecpm, secondEcpm);
        // Only ecpm reaches the SDK; secondEcpm is not passed on.
        if (adObject instanceof KsFeedAd) {
            ((KsFeedAd) adObject).setBidEcpm(ecpm);
        } else if (adObject instanceof KsNativeAd) {
            ((KsNativeAd) adObject).setBidEcpm(ecpm);
        }
    }

    @Override
    public void destroy() {
        if (adObject != null) {
            adObject = null;
        }
    }

    @Override
    public void dislike(Activity activity) {
        // Only native ads react to dislike here. The call reuses onDislikeClicked, so the callback
        // gets onClosed with an empty reason; express ads ignore it.
        if (adObject instanceof KsNativeAd) {
            onDislikeClicked();
        }
    }

    @Override
    public View getExpressAdView(Activity activity) {
        // A view that already has a parent has been shown before. Reporting onShowError and
        // returning null keeps the caller from adding it to a second parent, which Android
        // rejects.
        if (this.feedView != null && this.feedView.getParent() != null) {
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onShowError();
            }
            return null;
        }

        // For a native ad feedView stays null, so null is returned. For an express ad, each call
        // that passes the guard above asks the SDK for a view again and replaces feedView.
        if (adObject instanceof KsFeedAd) {
            feedView = ((KsFeedAd) adObject).getFeedView(activity);
        }
        return feedView;
    }

    @Override
    public SparseArray<Object> getNativeAdInfo() {
        // The keys are numeric field codes read by the host. For anything other than a native ad,
        // the array is returned empty.
        SparseArray<Object> sparseArray = new SparseArray<>();
        // 填这些字段
        if (adObject instanceof KsNativeAd) {
            sparseArray.put(1000, ((KsNativeAd) adObject).getActionDescription());
            sparseArray.put(1001, ((KsNativeAd) adObject).getAdDescription());
            sparseArray.put(1002, ((KsNativeAd) adObject).getAppIconUrl());
            sparseArray.put(1003, ((KsNativeAd) adObject).getAdSource());
            sparseArray.put(1005, false);
            sparseArray.put(1007, ((KsNativeAd) adObject).getInteractionType());
            // App ads get the app name plus an AppInfo whose getters read adObject each time they
            // are called. All other ads get the product name and no AppInfo entry.
            if (((KsNativeAd) adObject).getInteractionType() == 1) {//应用
                sparseArray.put(1004, ((KsNativeAd) adObject).getAppName());
                sparseArray.put(1006, new AOLLoader.AppInfo() {
                    @Override
                    public String getApkSize() {
                        return ((KsNativeAd) adObject).getAppPackageSize() + "";
                    }

                    @Override
                    public String getAppDownloadCount() {
                        return ((KsNativeAd) adObject).getAppDownloadCountDes();
                    }

                    @Override
                    public String getAppName() {
                        return ((KsNativeAd) adObject).getAppName();
                    }

                    @Override
                    public String getAppPackageName() {
                        return ((KsNativeAd) adObject).getAppPackageName();
                    }

                    @Override
                    public String getAppScore() {
                        return ((KsNativeAd) adObject).getAppScore() + "";
                    }

                    @Override
                    public String getAppVersion() {
                        return ((KsNativeAd) adObject).getAppVersion();
                    }

                    @Override
                    public String getDeveloperName() {
                        return ((KsNativeAd) adObject).getCorporationName();
                    }

                    @Override
                    public String getFunctionDescUrl() {
                        return ((KsNativeAd) adObject).getIntroductionInfoUrl();
                    }

                    @Override
                    public String getPermissionInfoUrl() {
                        return ((KsNativeAd) adObject).getPermissionInfoUrl();
                    }

                    @Override
                    public String getPrivacyUrl() {
                        return ((KsNativeAd) adObject).getAppPrivacyUrl();
                    }
                });
            } else {//非应用
                sparseArray.put(1004, ((KsNativeAd) adObject).getProductName());
            }
            // Material types 1 and 8 put 1 under 1008, and under 1010 they put the video duration
            // for type 1 and 0 for type 8. Types 2, 3 and 5 put 2 under 1008 for type 2 and 3
            // otherwise, with an image list under 1009. Any other type puts 0 under 1008 and adds
            // no media entries.
            switch (((KsNativeAd) adObject).getMaterialType()) {
                case 1:
                case 8:
                    sparseArray.put(1008, 1);
                    sparseArray.put(1010, ((KsNativeAd) adObject).getMaterialType() == 1 ? ((KsNativeAd) adObject).getVideoDuration() : 0);
                    break;
                case 2:
                case 3:
                case 5:
                    sparseArray.put(1008, ((KsNativeAd) adObject).getMaterialType() == 2 ? 2 : 3);
                    List<KsImage> imageList = ((KsNativeAd) adObject).getImageList();
                    List<AOLLoader.AdImage> images = new ArrayList<>();
                    // A null or empty SDK list still stores an empty list under 1009, so that key
                    // is present for these types.
                    if (imageList != null && !imageList.isEmpty()) {
                        for (KsImage image : imageList) {
                            // Each wrapper keeps its KsImage and reads the size, URL and validity
                            // from it on demand.
                            images.add(new AOLLoader.AdImage() {
                                @Override
                                public int getHeight() {
                                    return image.getHeight();
                                }

                                @Override
                                public String getUrl() {
                                    return image.getImageUrl();
                                }

                                @Override
                                public int getWidth() {
                                    return image.getWidth();
                                }

                                @Override
                                public boolean isValid() {
                                    return image.isValid();
                                }
                            });
                        }
                    }
                    sparseArray.put(1009, images);
                    break;
                default:
                    sparseArray.put(1008, 0);
                    break;
            }
        }
        return sparseArray;
    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public View getVideoView(Activity activity) {
        if (adObject instanceof KsNativeAd) {
            // Only material type 1 gets a video view. Type 8, which getNativeAdInfo also reports
            // as 1, gets null here.
            if (((KsNativeAd) adObject).getMaterialType() == 1) {
                return ((KsNativeAd) adObject).getVideoView(activity, null);
            }
        }
        return null;
    }

    @Override
    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
        // Always returns false and never calls onClickListener.
        return false;
    }

    @Override
    public boolean isValid() {
        return this.adObject != null;
    }

    @Override
    public void onAdClicked() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    /**
     * Clicks and shows from native and express ads go to the same onClicked and onShow callbacks,
     * so the callback cannot tell the two kinds apart.
     */
    @Override
    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onAdShow() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onAdShow(KsNativeAd ksNativeAd) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onDislikeClicked() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClosed("");
        }
    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void registerViewForInteraction(Activity activity, FrameLayout interactionContainer, List<View> clickViews, List<View> creativeViews, List<ImageView> closeViews) {
        if (adObject instanceof KsNativeAd) {
            // Click views are tagged 2 and creative views 1. A view that appears in both lists
            // ends up with 1, because creative views are added second and overwrite its map entry.
            // Null lists and null items are skipped.
            Map<View, Integer> clickViewsMap = new HashMap<>();
            if (clickViews != null) {
                for (View clickView : clickViews) {
                    if (clickView != null) {
                        clickViewsMap.put(clickView, 2);
                    }
                }
            }
            if (creativeViews != null) {
                for (View creativeView : creativeViews) {
                    if (creativeView != null) {
                        clickViewsMap.put(creativeView, 1);
                    }
                }
            }

            //填充自己的logo布局
            Context context = interactionContainer.getContext();
            // Sizes below are dp values multiplied by density. For example, at density 3 the logo
            // is 42x30 px, the vertical inset 3 px, the corner radius 6 px and the outer margin 12
            // px.
            float density = context.getResources().getDisplayMetrics().density;

            LinearLayout adLogoLayout = new LinearLayout(context);//创建容纳信息流logo与品牌名的布局
            adLogoLayout.setOrientation(LinearLayout.HORIZONTAL);
            adLogoLayout.setGravity(Gravity.CENTER);
            int inset = (int) (1 * density);
            float cornerDimenShort = 2 * density;
            adLogoLayout.setPadding(0, inset, (int) cornerDimenShort, inset);


            // The logo is added only when its URL is non-empty, and Glide loads it into the
            // ImageView asynchronously.
            String adSourceLogoUrl = ((KsNativeAd) adObject).getAdSourceLogoUrl(0);//获取logo
            if (!TextUtils.isEmpty(adSourceLogoUrl)) { //添加logo url不为空，则加载图片，显示logo
                ImageView logoView = new ImageView(context);
                logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(interactionContainer.getContext()).load(adSourceLogoUrl).into(logoView);

                //设置logo宽高
                LinearLayout.LayoutParams adLogoLayoutParams = new LinearLayout.LayoutParams((int) (14 * density), (int) (10 * density));
                adLogoLayout.addView(logoView, adLogoLayoutParams);
            }

            //获取品牌名，并添加进去
            String adSource = ((KsNativeAd) adObject).getAdSource();
            if (!TextUtils.isEmpty(adSource)) {
                TextView textView = new TextView(context);
                textView.setText(adSource);
                textView.setTextSize(density * 4);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);

                adLogoLayout.addView(textView);
            }


            // The badge is attached only when it holds a logo or brand text. It is pinned to the
            // bottom-right over a rounded translucent background, and each call adds a new badge
            // to the container.
            if (adLogoLayout.getChildCount() != 0) {//当布局有元素时，将其显示到右下角
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = (int) (4 * density); //外边距 居底部
                params.setMargins(0, 0, margin, margin);
                params.gravity = Gravity.BOTTOM | Gravity.END; //设置居右下角
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(cornerDimenShort);
                drawable.setColor(Color.parseColor("#aa444444"));
                adLogoLayout.setBackground(drawable);
                interactionContainer.addView(adLogoLayout, params);
            }
            ((KsNativeAd) adObject).registerViewForInteraction(activity, interactionContainer, clickViewsMap, this);
        }
    }

    @Override
    public void render() {
        // If feedView is already attached, this ad has been shown before, so both a render failure
        // and a show error are reported.
        if (feedView != null && feedView.getParent() != null) {
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onRenderFail();
                getFeedAdCallback().onShowError();
            }
        } else {
            // Only express ads can render. A native ad or a null adObject gets onRenderFail
            // immediately, while success is posted to the main thread and arrives later.
            if (adObject instanceof KsFeedAd) {
                ((KsFeedAd) adObject).setAdInteractionListener(this);
                MainHandlerUtil.getMainHandler().post(() -> {
                    if (getFeedAdCallback() != null) {
                        getFeedAdCallback().onRenderSuccess();
                    }
                });
            } else {//无效则不加载
                if (getFeedAdCallback() != null) {
                    getFeedAdCallback().onRenderFail();
                }
            }
        }
    }

    /**
     * No check is made here; the runtime type of the stored object decides how every later method
     * behaves.
     */
    public void setAdEntry(Object ad) {
        adObject = ad;
    }

    @Override
    public void setAppDownloadListener(AOLLoader.AppDownloadListener adDownloadListener) {
        // Only native ads get download events. Sizes, file names and app names are sent as empty
        // strings, and the total is fixed at 100.
        if (adObject instanceof KsNativeAd) {
            ((KsNativeAd) adObject).setDownloadListener(
                    new KsAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            adDownloadListener.onIdle();
                        }

                        @Override
                        public void onDownloadStarted() {
                            adDownloadListener.onIdle();
                        }

                        @Override
                        public void onProgressUpdate(int percent) {
                            // For example, a 40 percent update is sent as onDownloadActive(100,
                            // 40, "", "").
                            adDownloadListener.onDownloadActive(100, percent, "", "");
                        }

                        @Override
                        public void onDownloadFinished() {
                            adDownloadListener.onDownloadFinished(100, "", "");
                        }

                        @Override
                        public void onInstalled() {
                            adDownloadListener.onInstalled("", "");
                        }

                        @Override
                        public void onDownloadFailed() {
                            adDownloadListener.onDownloadFailed(100, 50, "", "");
                        }
                    }
            );
        }
    }

    @Override
    public void setVideoAdListener(AOLLoader.VideoAdListener videoAdListener) {
        // Only native ads get playback events; for express ads the listener is never registered
        // and receives nothing.
        if (adObject instanceof KsNativeAd) {
            ((KsNativeAd) adObject).setVideoPlayListener(
                    new KsNativeAd.VideoPlayListener() {
                        @Override
                        public void onVideoPlayStart() {
                            videoAdListener.onVideoAdStartPlay();
                        }

                        @Override
                        public void onVideoPlayReady() {
                            videoAdListener.onVideoLoad();
                        }

                        @Override
                        public void onVideoPlayPause() {
                            videoAdListener.onVideoAdPaused();
                        }

                        @Override
                        public void onVideoPlayResume() {
                            videoAdListener.onVideoAdResume();
                        }

                        @Override
                        public void onVideoPlayError(int what, int extra) {
                            // The extra code is converted to a string and passed alongside the
                            // numeric what code.
                            videoAdListener.onVideoError(what, extra + "");
                        }

                        @Override
                        public void onVideoPlayComplete() {
                            videoAdListener.onVideoAdComplete();
                        }
                    }
            );
        }
    }

}
