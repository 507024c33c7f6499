// Stand-in for the ad aggregation core: what a draw (full-screen video feed) ad reports.
package io.dcloud.sdk.core.v3.dw;

public interface DCDrawAOLListener {
    void onRenderSuccess();

    void onRenderFail();

    void onClosed(String reason);

    void onShow();

    void onShowError();

    void onClick();

    void onStart();

    void onPause();

    void onResume();

    void onEnd();
}
