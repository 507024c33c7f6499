// Stand-in for the hybrid-app runtime: the base manager of native objects. It keeps the native
// views (and bitmaps) by id and takes the page's view actions on them.
package io.dcloud.feature.nativeObj;

import android.app.Activity;
import android.view.ViewGroup;

import io.dcloud.common.DHInterface.INativeBitmap;
import io.dcloud.common.DHInterface.IWaiter;
import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NativeBitmapMgr implements IWaiter {
    /** The native views by id (NativeView.mUUID). */
    protected final Map<String, NativeView> mNativeViews = new LinkedHashMap<>();
    private final Map<String, INativeBitmap> mBitmaps = new HashMap<>();

    /**
     * The view actions, jsArgs {_, viewId, ...}: "setStyle" (jsArgs[2] the styles JSON),
     * "showView" (adds it to the webview's activity content when not yet placed), "hideView" and
     * "close" (destroys it). Unknown actions or ids do nothing. Returns null.
     */
    public String execute(IWebview webview, String action, String[] jsArgs) {
        NativeView view;
        synchronized (this) {
            view = jsArgs != null && jsArgs.length > 1 ? mNativeViews.get(jsArgs[1]) : null;
        }
        if (view == null) {
            return null;
        }
        switch (action) {
            case "setStyle":
                try {
                    view.setStyle(new JSONObject(jsArgs[2]), true);
                } catch (Exception ignored) {
                }
                break;
            case "showView":
                if (view.getParent() == null && webview != null) {
                    Activity activity = webview.getActivity();
                    ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
                    if (content != null) {
                        content.addView(view);
                    }
                }
                view.setVisibility(NativeView.VISIBLE);
                break;
            case "hideView":
                view.setVisibility(NativeView.GONE);
                break;
            case "close":
                destroyNativeView(view);
                break;
        }
        return null;
    }

    /** "getNativeView" with args {_, viewId} gives the view; other actions give null. */
    @Override
    public Object doForFeature(String action, Object args) {
        if ("getNativeView".equals(action) && args instanceof Object[] && ((Object[]) args).length > 1) {
            synchronized (this) {
                return mNativeViews.get(String.valueOf(((Object[]) args)[1]));
            }
        }
        return null;
    }

    /** Removes the view from this manager and from its parent, and clears its content. */
    public synchronized void destroyNativeView(NativeView view) {
        if (view == null) {
            return;
        }
        mNativeViews.remove(view.mUUID);
        view.clearNativeViewData();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Keeps a bitmap under its id. */
    public synchronized void putBitmap(String uuid, INativeBitmap bitmap) {
        mBitmaps.put(uuid, bitmap);
    }

    /** The bitmap kept under uuid, or null. */
    public synchronized INativeBitmap getBitmapByUuid(String uuid) {
        return mBitmaps.get(uuid);
    }

    /** Destroys every view and forgets every bitmap. */
    public synchronized void destroy() {
        for (NativeView view : new ArrayList<>(mNativeViews.values())) {
            destroyNativeView(view);
        }
        mBitmaps.clear();
    }
}
