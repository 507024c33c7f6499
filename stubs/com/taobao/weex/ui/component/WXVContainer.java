// Stand-in for the Weex engine: a component holding child components; their host views go into
// its own host view.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T initComponentHostView(Context context) {
        return (T) new FrameLayout(context);
    }

    /** Adds the child and puts its host view into this container's view. */
    public void addChild(WXComponent child) {
        mChildren.add(child);
        T host = createView();
        View childView = child.getHostView();
        if (childView != null) {
            if (childView.getParent() instanceof ViewGroup) {
                ((ViewGroup) childView.getParent()).removeView(childView);
            }
            host.addView(childView);
        }
    }

    public List<WXComponent> getChildren() {
        return new ArrayList<>(mChildren);
    }

    /** Lays this container out, then each child in its width with an undefined height. */
    @Override
    public void layout(float width, float height) {
        super.layout(width, height);
        for (WXComponent child : getChildren()) {
            child.layout(getLayoutWidth(), Float.NaN);
        }
    }
}
