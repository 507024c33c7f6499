// Stand-in for the ad aggregation core: the playback events of the content page's videos.
package io.dcloud.sdk.core.v3.cp;

public interface DCContentPageVideoListener {
    void onStart(DCContentPage.ContentPageItem item);

    void onPause(DCContentPage.ContentPageItem item);

    void onResume(DCContentPage.ContentPageItem item);

    void onComplete(DCContentPage.ContentPageItem item);

    void onError(DCContentPage.ContentPageItem error);
}
