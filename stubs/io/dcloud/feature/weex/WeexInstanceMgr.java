// Stand-in for the hybrid-app runtime: its registry of Weex components by name and of the webview
// that hosts each Weex instance.
package io.dcloud.feature.weex;

import com.taobao.weex.WXSDKInstance;

import io.dcloud.common.DHInterface.IWebview;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class WeexInstanceMgr {
    private static final WeexInstanceMgr INSTANCE = new WeexInstanceMgr();

    private final Map<String, Class<?>> mComponents = new LinkedHashMap<>();
    private final Map<WXSDKInstance, IWebview> mWebviews = new WeakHashMap<>();

    public static WeexInstanceMgr self() {
        return INSTANCE;
    }

    public synchronized void addComponentByName(String name, Class<?> componentClass) {
        mComponents.put(name, componentClass);
    }

    /** The component class added under name, or null. */
    public synchronized Class<?> getComponentByName(String name) {
        return mComponents.get(name);
    }

    /** Tells which webview hosts a Weex instance (the host does this when it creates the instance). */
    public synchronized void putWebview(WXSDKInstance instance, IWebview webview) {
        mWebviews.put(instance, webview);
    }

    /** The webview hosting the instance, or null. */
    public synchronized IWebview findWebview(WXSDKInstance instance) {
        return instance == null ? null : mWebviews.get(instance);
    }
}
