// Stand-in for the hybrid-app runtime: a native view that a page creates by id and places with CSS
// styles (top, left, width, height). It covers the page width; its content sits at the inner box.
package io.dcloud.feature.nativeObj;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.PdrUtil;

import org.json.JSONObject;

import java.util.Iterator;

public class NativeView extends FrameLayout {
    /** The id the page gave the view; the managers key their views by it. */
    public String mUUID;
    protected IWebview mWebView;
    /** The styles given so far (the creation properties, then setStyle calls). */
    protected JSONObject mStyle = new JSONObject();
    /** The inner box in screen pixels; an unset height is WRAP_CONTENT. */
    protected int mInnerLeft;
    protected int mInnerTop;
    protected int mInnerWidth;
    protected int mInnerHeight;
    /** The height this view covers, at least the screen height. */
    protected int mAppScreenHeight;

    public NativeView(Context context, IWebview webview, String id, String name, JSONObject property) {
        super(context);
        mWebView = webview;
        mUUID = id;
        mAppScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        mergeStyle(property);
        computeInnerBox();
        init();
    }

    /** Sets the view up once created: adds its drawing view and sizes it to its parent. */
    protected void init() {
        attachCanvasView();
        measureFitViewParent(false);
    }

    /** Adds the view that draws this object's content; subclasses that draw otherwise leave it out. */
    protected void attachCanvasView() {
    }

    /** Applies new styles (merged into the current ones); flush lays the view out again at once. */
    public void setStyle(JSONObject styles, boolean flush) {
        mergeStyle(styles);
        computeInnerBox();
        if (flush) {
            measureFitViewParent(true);
        }
    }

    /** Makes this view as wide as its parent and mAppScreenHeight tall. */
    protected void measureFitViewParent(boolean relayout) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAppScreenHeight);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = mAppScreenHeight;
        }
        setLayoutParams(lp);
        if (relayout) {
            requestLayout();
        }
    }

    /** Recomputes the sizes for the new screen size. */
    protected void configurationCange() {
        mAppScreenHeight = Math.max(getResources().getDisplayMetrics().heightPixels, mInnerTop + mInnerHeight);
        computeInnerBox();
        measureFitViewParent(true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationCange();
    }

    /** Drops what the view shows (its child views). */
    public void clearNativeViewData() {
        removeAllViews();
    }

    private void mergeStyle(JSONObject styles) {
        if (styles == null) {
            return;
        }
        for (Iterator<String> it = styles.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                mStyle.put(key, styles.opt(key));
            } catch (Exception ignored) {
            }
        }
    }

    private void computeInnerBox() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mInnerLeft = PdrUtil.convertToScreenInt(mStyle.optString("left"), dm.widthPixels, 0, dm.density);
        mInnerTop = PdrUtil.convertToScreenInt(mStyle.optString("top"), dm.heightPixels, 0, dm.density);
        mInnerWidth = PdrUtil.convertToScreenInt(mStyle.optString("width"), dm.widthPixels, dm.widthPixels, dm.density);
        mInnerHeight = PdrUtil.convertToScreenInt(mStyle.optString("height"), dm.heightPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT, dm.density);
    }
}
