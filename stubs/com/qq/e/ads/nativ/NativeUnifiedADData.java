// Stand-in for the GDT ad SDK: one native (self-rendered) ad, made from its slot id and index: every
// third ad (index 0, 3, ...) is a video, the next one has one image, the one after three images; ads
// at odd indexes promote an app that is not installed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.ServedAd;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData extends ServedAd {
    /** Pattern types (getAdPatternType). */
    public static final int ONE_IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int THREE_IMAGES = 3;
    /** bindMediaView on an ad that is no video (code chosen for the stand-in). */
    public static final int NOT_VIDEO = 4016;

    private NativeADEventListener eventListener;

    NativeUnifiedADData(String slotId, int index) {
        super(slotId, index);
        markLoaded();
    }

    public int getAdPatternType() {
        return index % 3 == 0 ? VIDEO : index % 3 == 1 ? ONE_IMAGE : THREE_IMAGES;
    }

    public boolean isAppAd() {
        return index % 2 == 1;
    }

    /** 0: the app is not installed (nothing is downloaded here). */
    public int getAppStatus() {
        return 0;
    }

    /** The download progress in percent. */
    public int getProgress() {
        return 0;
    }

    /** The action text: download for an app ad, else browse. */
    public String getButtonText() {
        return isAppAd() ? "下载" : "浏览";
    }

    /** Local asset urls that are never fetched from a network. */
    public String getIconUrl() {
        return url("icon.png");
    }

    public String getImgUrl() {
        return url("image.png");
    }

    /** The three images of a three-image ad, else an empty list. */
    public List<String> getImgList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; getAdPatternType() == THREE_IMAGES && i < 3; i++) {
            list.add(url("image" + i + ".png"));
        }
        return list;
    }

    /**
     * Every ad gives the same 1280 by 720 here, unlike the GDT SDK, which reports the size of the
     * ad's own picture.
     */
    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    /** In seconds; 0 for an ad that is no video. */
    public int getVideoDuration() {
        return getAdPatternType() == VIDEO ? 15 + index : 0;
    }

    private String url(String name) {
        return "file:///android_asset/gdt/" + slotId + "/" + index + "/" + name;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /**
     * Binds the ad to its views: a click on any of the views reports onADClicked; the exposure is
     * reported once bound. params (where the SDK's logo goes) is not used here.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> customClickViews) {
        List<View> views = new ArrayList<>(clickViews);
        if (customClickViews != null) {
            views.addAll(customClickViews);
        }
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
        post(() -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    /**
     * Plays the video in the media view: init, loading, ready, loaded, start, completed; an ad that
     * is no video gets onVideoError.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        if (listener == null) {
            return;
        }
        if (getAdPatternType() != VIDEO) {
            post(() -> listener.onVideoError(new AdError(NOT_VIDEO, "the ad has no video")));
            return;
        }
        TextView video = new TextView(mediaView.getContext());
        video.setText(url("video.mp4"));
        mediaView.removeAllViews();
        mediaView.addView(video);
        post(listener::onVideoInit, listener::onVideoLoading, listener::onVideoReady,
                () -> listener.onVideoLoaded(getVideoDuration()), listener::onVideoStart, listener::onVideoCompleted);
    }
}
