// Stand-in for the ad aggregation core: what a feed ad reports (render, show, click, dislike).
package io.dcloud.sdk.core.v3.fd;

public interface DCFeedAOLListener {
    void onRenderSuccess();

    void onRenderFail();

    void onShow();

    void onShowError();

    void onClick();

    void onClosed(String msg);
}
