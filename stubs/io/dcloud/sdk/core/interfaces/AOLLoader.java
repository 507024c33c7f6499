// Stand-in for the ad aggregation core: the callback and data interfaces shared by the core, the
// adapters and the project's code.
package io.dcloud.sdk.core.interfaces;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.dcloud.sdk.core.entry.DCRetryRewardEntry;

import java.util.List;

import org.json.JSONObject;

public interface AOLLoader {

    /** What a splash, full-screen, interstitial or reward loader reports while its ad shows. */
    interface VAOLInteractionListener {
        void onShow();

        void onClick();

        void onClose();

        void onSkip();

        void onVideoPlayEnd();

        void onShowError(int code, String message);
    }

    interface RewVAOLInteractionListener extends VAOLInteractionListener {
        void onReward(JSONObject data);
    }

    /** What a feed or draw ad reports. */
    interface FeedAOLInteractionListener {
        void onRenderSuccess();

        void onRenderFail();

        void onShow();

        void onShowError();

        void onClicked();

        void onClosed(String reason);
    }

    interface DrawAOLInteractionListener extends FeedAOLInteractionListener {
        void onStart();

        void onPause();

        void onResume();

        void onEnd();
    }

    /**
     * A feed ad that the host lays out itself. getNativeAdInfo keys: 1000 action text, 1001
     * description, 1002 icon url, 1003 source, 1004 title, 1005 flag, 1006 AppInfo, 1007
     * interaction type, 1008 material (1 video, 2 one image, 3 images, 0 other), 1009
     * List&lt;AdImage&gt;, 1010 video duration.
     */
    interface NativeAOLListener {
        SparseArray<Object> getNativeAdInfo();

        View getVideoView(Activity activity);

        void registerViewForInteraction(Activity activity, FrameLayout container, List<View> clickViews,
                                        List<View> creativeViews, List<ImageView> closeViews);

        void dislike(Activity activity);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void setAppDownloadListener(AppDownloadListener listener);

        void setVideoAdListener(VideoAdListener listener);
    }

    interface AppInfo {
        String getApkSize();

        String getAppDownloadCount();

        String getAppName();

        String getAppPackageName();

        String getAppScore();

        String getAppVersion();

        String getDeveloperName();

        String getFunctionDescUrl();

        String getPermissionInfoUrl();

        String getPrivacyUrl();
    }

    interface AdImage {
        int getHeight();

        String getUrl();

        int getWidth();

        boolean isValid();
    }

    interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long total, long current, String fileName, String appName);

        void onDownloadFinished(long total, String fileName, String appName);

        void onInstalled(String fileName, String appName);

        void onDownloadFailed(long total, long current, String fileName, String appName);
    }

    interface VideoAdListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdResume();

        void onVideoAdComplete();

        void onVideoError(int code, String extra);
    }

    interface RequestConvertResultListener {
        void onSuccess();

        void onError(int code, String message);
    }

    interface GetConvertResultListener {
        void onSuccess(DCRetryRewardEntry entry, int convertState);

        void onError(int code, String message);
    }
}
