/*
 * Shows a feed ad inside a web page's native view and reports its render result, clicks and closes
 * to JavaScript callbacks. renderingBind attaches an ad and makes this view its listener. Express
 * ads render asynchronously, and other ads go straight to onRenderSuccess. The ad view sits in a
 * wrapper that starts invisible in the activity's content root, so it can lay out before it is
 * moved into this view at the styled top and left offsets. For express ads, a handler polls the ad
 * view's height, and a five-second timeout reports failure if the wrapper never became visible.
 */
package io.dcloud.feature.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.nativeObj.NativeView;
import io.dcloud.sdk.core.v3.fd.DCCustomFeedAOL;
import io.dcloud.sdk.core.v3.fd.DCFeedAOL;
import io.dcloud.sdk.core.v3.fd.DCFeedAOLListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AOLFlowView extends NativeView implements DCFeedAOLListener {
    /**
     * Ad currently bound; renderingBind compares it by reference, and clearNativeViewData destroys
     * it.
     */
    DCFeedAOL feedAd;
    View feedAdView;
    /**
     * Click callbacks reuse the dislike listener type and are invoked with an empty string.
     */
    protected JsDislikeListener mJsClickedListener;
    protected JsDislikeListener mJsDislikeListener;
    protected JsDownloadListener mJsDownloadListener;
    protected JsRenderingListener mJsRenderingListener;

    private boolean isClip = false;

    public void setClip() {
        this.isClip = true;
    }

    public void reDraw() {
        isClip = false;
        this.invalidate();
    }

    /**
     * Runs on the constructing thread's looper. It is set to null on detach, which stops the poll
     * from reposting and suppresses the timeout's failure report.
     */
    Handler handler = new Handler(Looper.myLooper());
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (feedAdView != null && handler != null) {
                if (feedAdView.getHeight() < 20) {//高度未出来，先等待，用来判断render是否已完成
                    handler.postDelayed(this, 200);
                    return;
                }
                // Only the first pass that finds the wrapper still in the content root moves it;
                // the pass reuses its FrameLayout params with the styled margins.
                if (wrapper.getParent() == rootView) {

                    FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
                    childParams.topMargin = mInnerTop;
                    childParams.leftMargin = mInnerLeft;
                    rootView.removeView(wrapper);
                    addView(wrapper, childParams);
                }
                wrapper.setVisibility(VISIBLE);
                float density = getContext().getResources().getDisplayMetrics().density;
                // Sizes are reported in dp: a 720 px wide ad at density 2.0 reports width 360.
                callRenderingListener(0, (int) (feedAdView.getWidth() / density), (int) (feedAdView.getHeight() / density));
            }
        }
    };

    private RelativeLayout wrapper;
    ViewGroup rootView;

    @Override
    protected void attachCanvasView() {
    }

    public AOLFlowView(Context context, IWebview webview, String id, String name, JSONObject property) {
        super(context, webview, id, name, property);
        wrapper = new RelativeLayout(context);
        // The content root is the activity's android.R.id.content frame, so the wrapper gets
        // FrameLayout params that later moves cast back.
        rootView = webview.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.addView(wrapper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The wrapper stays hidden while the ad lays out; the timeout later treats a visible
        // wrapper as a finished render.
        wrapper.setVisibility(INVISIBLE);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void bind(DCFeedAOL feedAd) {
    }

    /**
     * Binding the same ad object again is ignored, so it is neither re-rendered nor re-attached.
     */
    public void renderingBind(DCFeedAOL feedAd) {
        if (this.feedAd == feedAd) {
            return;
        }
        this.feedAd = feedAd;
        this.feedAd.setFeedAOLListener(this);
        if (this.feedAd.isExpressAd()) {
            this.feedAd.render();
        } else {
            onRenderSuccess();
        }
    }

    public IWebview getIWebview() {
        return this.mWebView;
    }

    @Override
    public void setStyle(JSONObject styles, boolean flush) {
        super.setStyle(styles, flush);
        // Raises the screen height so the view's bottom fits, e.g. top 600 and height 300 raise it
        // to at least 900.
        mAppScreenHeight = Math.max(mInnerHeight + mInnerTop, mAppScreenHeight);
        measureFitViewParent(false);
        // Margins are updated here only once the wrapper is inside this view; while it is still in
        // the content root, the move sets them.
        if (wrapper.getParent() == this) {
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
            childParams.topMargin = mInnerTop;
            childParams.leftMargin = mInnerLeft;
            wrapper.setLayoutParams(childParams);
        }
    }

    public void changeDownloadStatus() {
    }

    @Override
    protected void configurationCange() {
        super.configurationCange();
    }

    @Override
    public void clearNativeViewData() {
        super.clearNativeViewData();
        // With no ad bound there is nothing to release.
        if (feedAd != null) {
            feedAd.destroy();
        }

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onShowError() {

    }

    private interface JsDownloadListener {
        void onDownloadListener(int status);
    }

    private interface JsRenderingListener {
        void onRenderingListener(int result, int width, int height);
    }

    private interface JsDislikeListener {
        void onDislikeListener(String value);
    }

    /**
     * Each setter replaces any earlier listener of its kind; the callback id is read from
     * pJsArgs[2] when the event fires, so the array needs at least three entries.
     */
    public void setDownloadListener(IWebview pWebViewImpl, String[] pJsArgs) {
        mJsDownloadListener = new JsDownloadListener() {
            @Override
            public void onDownloadListener(int status) {
                String callback = pJsArgs[2];
                JSONObject jsonObject = new JSONObject();
                int code = JSUtil.OK;
                try {
                    jsonObject.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(pWebViewImpl, callback,
                        jsonObject.toString(), code,
                        true, true);
            }
        };
    }

    public void setRenderingListener(IWebview pWebViewImpl, String[] pJsArgs) {
        mJsRenderingListener = new JsRenderingListener() {
            @Override
            public void onRenderingListener(int result, int width, int height) {
                String callback = pJsArgs[2];
                JSONObject jsonObject = new JSONObject();
                int code = JSUtil.OK;
                try {
                    jsonObject.put("result", result);
                    jsonObject.put("width", width);
                    jsonObject.put("height", height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(
                        pWebViewImpl, callback, jsonObject.toString(), code, true, false
                );
            }
        };
    }

    public void setDislikeListener(IWebview pWebViewImpl, String[] pJsArgs) {
        mJsDislikeListener = new JsDislikeListener() {
            @Override
            public void onDislikeListener(String value) {
                String callback = pJsArgs[2];
                JSONObject jsonObject = new JSONObject();
                int code = JSUtil.OK;
                try {
                    jsonObject.put("value", value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(
                        pWebViewImpl, callback, jsonObject.toString(), code, true, false
                );
            }
        };
    }

    /**
     * A click sends an empty message.
     */
    public void setClickedListener(IWebview pWebViewImpl, String[] pJsArgs) {
        mJsClickedListener = new JsDislikeListener() {
            @Override
            public void onDislikeListener(String value) {
                String callback = pJsArgs[2];
                int code = JSUtil.OK;
                JSUtil.execCallback(
                        pWebViewImpl, callback, "", code, false, true
                );
            }
        };
    }

    /**
     * Does nothing until setRenderingListener has run; result 0 means rendered with a size in dp,
     * and -1 means failed with zero size.
     */
    public void callRenderingListener(
            int result, int width, int height
    ) {
        if (mJsRenderingListener != null) {
            mJsRenderingListener.onRenderingListener(result, width, height);
        }
    }

    public void callClickedListener(
    ) {
        if (mJsClickedListener != null) {
            mJsClickedListener.onDislikeListener("");
        }
    }

    public void callDislikeListener(
            String value
    ) {
        if (mJsDislikeListener != null) {
            mJsDislikeListener.onDislikeListener(value);
        }
    }

    @Override
    public void onRenderSuccess() {
        if (feedAd == null) return;
        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(
                mInnerWidth, feedAd.isExpressAd() ? ViewGroup.LayoutParams.WRAP_CONTENT : mInnerHeight);
        // The ad view is built once and reused if this callback fires again.
        if (feedAdView == null) {
            feedAdView = new DCCustomFeedAOL(feedAd,
                    mWebView.getActivity()).getFeedAOLView();
        }
        if (feedAdView != null) {
            // Adding it only when it has no parent keeps repeated callbacks from adding it twice.
            if (feedAdView.getParent() == null) {
                wrapper.addView(feedAdView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            wrapper.setLayoutParams(wrapperParams);
            // Non-express ads are complete at this point, so they are shown and moved at once,
            // with no polling or timeout.
            if (!feedAd.isExpressAd()) {
                wrapper.setVisibility(VISIBLE);
                if (wrapper.getParent() == rootView) {
                    wrapperParams.topMargin = mInnerTop;
                    wrapperParams.leftMargin = mInnerLeft;
                    rootView.removeView(wrapper);
                    mAppScreenHeight = Math.max(mInnerHeight + mInnerTop, mAppScreenHeight);
                    measureFitViewParent(false);
                    addView(wrapper, wrapperParams);
                }
                return;
            }
        }
        if (null != handler) {//防止多次回调
            // If the ad view could not be built, the poll finds it null and does nothing, so the
            // timeout reports -1.
            if (!handler.hasCallbacks(runnable)) {
                handler.postDelayed(runnable, 100);
            }
            //超时处理
            // A wrapper that the poll has shown has rendered, so the timeout leaves it and reports
            // nothing.
            handler.postDelayed(() -> {
                if (wrapper != null && wrapper.getVisibility() != VISIBLE) {
                    ViewGroup parent = ((ViewGroup) wrapper.getParent());
                    // The wrapper is removed only from the content root, never from this view.
                    if (parent != null && parent != this) {
                        parent.removeView(wrapper);
                    }
                    if (null != handler) {
                        handler.removeCallbacks(runnable);
                        callRenderingListener(-1, 0, 0);
                    }
                }
            }, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending runnables still fire, but both check the handler, so no further reposts or
        // failure reports happen.
        handler = null;
    }

    @Override
    public void onRenderFail() {
        // A failed express render is reported at once, with zero size.
        callRenderingListener(-1, 0, 0);
    }

    @Override
    public void onClick() {
        // Ad clicks reach JavaScript only if setClickedListener has run.
        callClickedListener();
    }

    @Override
    public void onClosed(String msg) {
        // The close message is passed to the dislike callback as its value.
        callDislikeListener(msg);
    }
}
