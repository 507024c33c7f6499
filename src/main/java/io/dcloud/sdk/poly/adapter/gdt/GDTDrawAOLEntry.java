/*
 * Wraps one unified native ad for a draw slot, builds its view and relays the ad's click, exposure
 * and video events to the feed callback. The loader stores the ad through setAdEntry.
 * biddingSuccess or biddingFail then report the auction result to the ad, and biddingSuccess also
 * keeps the winning price. render inflates the layout, binds the ad and its media view and keeps
 * the result in adView, which getExpressAdView hands out. Each method checks that adEntry is a
 * NativeUnifiedADData, so once destroy clears it the entry is invalid and returns no view.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GDTDrawAOLEntry extends DCBaseAOL implements NativeADEventListener, NativeADMediaListener {

    /**
     * Held as Object and cast at each use; anything other than a NativeUnifiedADData makes render
     * fail and the bidding methods do nothing.
     */
    public Object adEntry;
    /**
     * Built by render and stays null until render runs with a NativeUnifiedADData.
     */
    public View adView;
 /**
  * Winning price kept from biddingSuccess and applied in render, so render must run after
  * biddingSuccess for the ad to receive it; otherwise 0 is set.
  */
 public int bidECPM =0;
    public GDTDrawAOLEntry(DCloudAOLSlot slot, Activity aty) {
        super(slot, aty);
    }

    /**
     * 竞胜
     *
     * @param secondPrice 二价
     * @param ecpm 竞价
     */
    @Override
    public void biddingSuccess(int ecpm, int secondPrice) {
        super.biddingSuccess(ecpm, secondPrice);
        if (adEntry instanceof NativeUnifiedADData){
            bidECPM = ecpm;
            Map<String, Object> winMap = new HashMap<String, Object>();
            winMap.put("expectCostPrice", ecpm);
            winMap.put("highestLossPrice", secondPrice);
            ((NativeUnifiedADData)adEntry).sendWinNotification(winMap);
        }


    }


    /**
     * 竞败
     *
     * @param winPrice 竞胜方出价
     * @param price 本广告出价
     * @param reason 竞价失败原因
     */
    @Override
    public void biddingFail(int winPrice, int price, int reason) {
        super.biddingFail(winPrice, price, reason);
        if (adEntry instanceof NativeUnifiedADData){
            // Only reason 2 maps to 1; every other reason, for example 0 or 3, is sent as 10001.
            int gdtLossReason = reason != 2 ? 10001 : 1;
            Map<String, Object> loseMap = new HashMap<String, Object>();
            loseMap.put("winPrice", winPrice);
            loseMap.put("lossReason", gdtLossReason);
            // The ADN id sent is always 2; none of the parameters carries an ADN id.
            loseMap.put("adnId", 2);// (GDT = 2
            ((NativeUnifiedADData)adEntry).sendLossNotification(loseMap);
        }
    }


    @Override
    public void destroy() {
        if (adEntry instanceof NativeUnifiedADData) {
            ((NativeUnifiedADData) adEntry).destroy();
        }
        // Clearing the field makes isValid return false and getExpressAdView return null from then
        // on.
        adEntry = null;
    }

    @Override
    public View getExpressAdView(Activity aty) {
        // The activity is only checked for null; the view was already built against getActivity()
        // in render.
        if (adEntry instanceof NativeUnifiedADData&&aty!=null) {
            return adView;
        }
        return null;
    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public boolean isValid() {
        return (adEntry instanceof NativeUnifiedADData && ((NativeUnifiedADData) adEntry).isValid());
    }

    @Override
    public void onADClicked() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onADError(AdError adError) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShowError();
        }
    }

    @Override
    public void onADExposed() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onADStatusChanged() {

    }

    @Override
    public void onVideoCompleted() {
        // Video playback events go out only when the callback is a DrawAOLInteractionListener; a
        // plain feed callback gets only the click, show and error events.
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onEnd();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShowError();

        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public void onVideoClicked() {

    }

    @Override
    public void onVideoLoaded(int videoDuration) {

    }

    @Override
    public void onVideoPause() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onResume();
        }
    }

    @Override
    public void onVideoStart() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onStart();
        }
    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void render() {
        // Without a feed callback nothing is rendered and neither success nor failure is reported.
        if (getFeedAdCallback() != null) {
            if (adEntry instanceof NativeUnifiedADData) {
                ((NativeUnifiedADData) (adEntry)).setNativeAdEventListener(this);
                if (isSlotSupportBidding()){
                    ((NativeUnifiedADData) adEntry).setBidECPM(bidECPM);
                }

                Activity aty = getActivity();
                // Inflated without a parent; the caller attaches adView wherever it shows the ad.
                adView = LayoutInflater.from(aty).inflate(R.layout.dcloud_draw_ad, null);
                NativeAdContainer nativeAdContainer = adView.findViewById(R.id.dcloud_native_ad_container);
                // Title, description and action button are bound as clickable views, while the
                // click-view group goes in the separate last list passed to bindAdToView.
                List<View> clickableViews = new ArrayList<>();

                TextView ad_title = adView.findViewById(R.id.dcloud_gdt_draw_ad_title);
                ad_title.setText(((NativeUnifiedADData) (adEntry)).getTitle());
                clickableViews.add(ad_title);
                TextView ad_message = adView.findViewById(R.id.dcloud_gdt_draw_ad_message);
                ad_message.setText(((NativeUnifiedADData) (adEntry)).getDesc());
                clickableViews.add(ad_message);
                TextView dcloud_gdt_draw_ad_btn = adView.findViewById(R.id.dcloud_gdt_draw_ad_btn);

                ImageView ad_icon = adView.findViewById(R.id.dcloud_gdt_draw_ad_icon);
                RequestBuilder<Drawable> requestItem = Glide.with((Context) aty).load(((NativeUnifiedADData) (adEntry)).getIconUrl());
                // RoundedCorners takes its radius in pixels, so the icon corners are 10 px
                // whatever the screen density.
                requestItem = requestItem.transform(new RoundedCorners(10));
                requestItem.into(ad_icon);
                NativeUnifiedADData ad = (NativeUnifiedADData) (adEntry);
                // Non-app ads always get the browse label; app ads get the label for their
                // getAppStatus value, and any unmatched status falls back to the same browse
                // label.
                if (!ad.isAppAd()) {
                    dcloud_gdt_draw_ad_btn.setText("浏览");
                } else {

                    int appStatus = ad.getAppStatus();
                    switch (appStatus) {
                        case 0:
                            dcloud_gdt_draw_ad_btn.setText("下载");
                            break;
                        case 1:
                            dcloud_gdt_draw_ad_btn.setText("启动");
                            break;
                        case 2:
                            dcloud_gdt_draw_ad_btn.setText("更新");
                            break;
                        case 4:
                            // Progress is shown as a bare percentage, so 42 becomes "42%".
                            int progress = ad.getProgress();
                            dcloud_gdt_draw_ad_btn.setText(progress + "%");
                            break;
                        case 8:
                            dcloud_gdt_draw_ad_btn.setText("安装");
                            break;
                        case 16:
                            dcloud_gdt_draw_ad_btn.setText("下载失败，重新下载");
                            break;
                        default:
                            dcloud_gdt_draw_ad_btn.setText("浏览");
                            break;
                    }

                }
                clickableViews.add(dcloud_gdt_draw_ad_btn);
                List<View> clickView = new ArrayList<>();
                LinearLayout clickViewGroup = adView.findViewById(R.id.dcloud_gdt_draw_ad_click_view);
                clickView.add(clickViewGroup);

                ((NativeUnifiedADData) adEntry).bindAdToView(aty, nativeAdContainer,
                        null, clickableViews, clickView);
                // The video plays with sound and the user can control playback.
                VideoOption videoOption = new VideoOption.Builder()
                        .setAutoPlayMuted(false) //自动播放器静音
                        .setEnableUserControl(true)
                        .build();
                MediaView mediaView =  adView.findViewById(R.id.dcloud_media_view);
                    ((NativeUnifiedADData) adEntry).bindMediaView(mediaView, videoOption, this);
                    // Success is reported right after binding, before the view is attached
                    // anywhere or the video has loaded.
                    getFeedAdCallback().onRenderSuccess();
            } else {
                getFeedAdCallback().onRenderFail();
            }
        }
    }

    /**
     * Accepts any object, but only a NativeUnifiedADData is ever rendered or bid on.
     */
    public void setAdEntry(Object adEntry) {
        this.adEntry = adEntry;
    }
}
