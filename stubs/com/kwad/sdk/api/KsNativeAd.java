// Stand-in for the ks ad SDK: a feed ad that the host lays out from its data (self-rendered feed).
// Material type by (posId + index) % 3: 1 video, 2 one image, 3 three images; interaction type 1
// (app download) for even indexes, 2 (landing page) for odd ones.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KsNativeAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    private KsAppDownloadListener downloadListener;
    private VideoPlayListener videoPlayListener;

    KsNativeAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setBidEcpm(int ecpm) {
        win(String.valueOf(ecpm));
    }

    public int getMaterialType() {
        return (int) ((scene.posId + index) % 3) + 1;
    }

    public int getInteractionType() {
        return interactionType();
    }

    public String getActionDescription() {
        return getInteractionType() == 1 ? "Download" : "Open";
    }

    public String getAdDescription() {
        return description();
    }

    public String getAdSource() {
        return "ks";
    }

    /** The stand-in has no logo image: empty, so nothing is fetched. */
    public String getAdSourceLogoUrl(int darkMode) {
        return "";
    }

    public String getProductName() {
        return productName();
    }

    public String getAppName() {
        return appName();
    }

    public String getAppIconUrl() {
        return url("icon.png");
    }

    public String getAppPackageName() {
        return "com.ks.app" + scene.posId + ".n" + index;
    }

    public long getAppPackageSize() {
        return (index + 1) * 1048576L;
    }

    public String getAppDownloadCountDes() {
        return (index + 1) * 1000 + " downloads";
    }

    public float getAppScore() {
        return 4.5f - index % 5 / 10f;
    }

    public String getAppVersion() {
        return "1." + index;
    }

    public String getCorporationName() {
        return "ks developer " + scene.posId;
    }

    public String getIntroductionInfoUrl() {
        return url("introduction");
    }

    public String getPermissionInfoUrl() {
        return url("permissions");
    }

    public String getAppPrivacyUrl() {
        return url("privacy");
    }

    /** Seconds; 0 when the material is not a video. */
    public int getVideoDuration() {
        return getMaterialType() == 1 ? (int) (videoMs() / 1000) : 0;
    }

    /** One 1280x720 image for material 2, three 640x360 ones for material 3, none for a video. */
    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        int count = getMaterialType() == 2 ? 1 : getMaterialType() == 3 ? 3 : 0;
        for (int i = 0; i < count; i++) {
            images.add(count == 1 ? new KsImage(url("image0.jpg"), 1280, 720) : new KsImage(url("image" + i + ".jpg"), 640, 360));
        }
        return images;
    }

    /**
     * The video of a video ad (else null): ready and started on its first attach to a window,
     * complete after its length.
     */
    public View getVideoView(Context context, KsVideoPlayConfig config) {
        if (getMaterialType() != 1) {
            return null;
        }
        FrameLayout view = view(context, "video " + getVideoDuration() + " s");
        onFirstAttach(view, () -> {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoPlayReady();
                videoPlayListener.onVideoPlayStart();
                main().postDelayed(() -> videoPlayListener.onVideoPlayComplete(), videoMs());
            }
        });
        return view;
    }

    /**
     * The host's layout of the ad: it shows on the container's first attach to a window; a tap on
     * one of the views is a click, which for an app ad also downloads the app.
     */
    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews.keySet()) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                download();
            });
        }
        onFirstAttach(container, () -> listener.onAdShow(this));
    }

    private void download() {
        if (downloadListener != null && getInteractionType() == 1) {
            main().post(() -> {
                downloadListener.onDownloadStarted();
                downloadListener.onProgressUpdate(100);
                downloadListener.onDownloadFinished();
            });
        }
    }

    /** The listener gets the current state (idle) at once. */
    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
        main().post(listener::onIdle);
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }
}
