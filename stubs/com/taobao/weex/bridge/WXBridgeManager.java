// Stand-in for the Weex engine: the bridge; here it sets a component's style height by
// instance id and ref.
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

public class WXBridgeManager {
    private static final WXBridgeManager sInstance = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return sInstance;
    }

    /**
     * Sets the height (px) of the component with this ref in this instance and lays it out again,
     * on the main thread. Unknown instances or refs are ignored.
     */
    public void setStyleHeight(String instanceId, String ref, final float height) {
        WXSDKInstance instance = WXSDKInstance.findInstance(instanceId);
        final WXComponent component = instance == null ? null : instance.getComponent(ref);
        if (component == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            component.setStyleHeight(height);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    component.setStyleHeight(height);
                }
            });
        }
    }
}
