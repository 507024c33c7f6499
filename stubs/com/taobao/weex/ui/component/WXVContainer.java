// Stand-in for the Weex engine: a component holding child components; their host views go into
// its own host view.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T initComponentHostView(Context context) {
        return (T) new FrameLayout(context);
    }

    /** Puts the child's host view into this container's view. */
    public void addChild(WXComponent child) {
        T host = createView();
        View childView = child.getHostView();
        if (childView != null) {
            if (childView.getParent() instanceof ViewGroup) {
                ((ViewGroup) childView.getParent()).removeView(childView);
            }
            host.addView(childView);
        }
    }
}
