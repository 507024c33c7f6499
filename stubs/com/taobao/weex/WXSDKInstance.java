// Stand-in for the Weex engine: one page instance. It holds the context, an id, the components by
// ref, a root container, and records the events its components fire.
package com.taobao.weex;

import android.content.Context;
import android.view.View;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Map<String, WXSDKInstance> sInstances = new ConcurrentHashMap<>();

    private final Context mContext;
    private final String mInstanceId;
    private final Map<String, WXComponent> mComponents = new ConcurrentHashMap<>();
    private final List<FiredEvent> mFiredEvents = new CopyOnWriteArrayList<>();
    private WXVContainer mRoot;
    private EventListener mEventListener;

    /** An event fired by a component of this instance. */
    public static class FiredEvent {
        public final String ref;
        public final String type;
        public final Map<String, Object> params;

        FiredEvent(String ref, String type, Map<String, Object> params) {
            this.ref = ref;
            this.type = type;
            this.params = params;
        }

        @Override
        public String toString() {
            return ref + ":" + type + (params == null ? "" : " " + params);
        }
    }

    /** Receives each event as it is fired. */
    public interface EventListener {
        void onEvent(String ref, String type, Map<String, Object> params);
    }

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sNextId.getAndIncrement());
        sInstances.put(mInstanceId, this);
    }

    /** The live instance with this id, or null. */
    public static WXSDKInstance findInstance(String instanceId) {
        return instanceId == null ? null : sInstances.get(instanceId);
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /** The page's root container (ref "_root"), created with its host view on first use. */
    public synchronized WXVContainer getRootComponent() {
        if (mRoot == null) {
            mRoot = new WXVContainer(this, null, new BasicComponentData("_root", "div"));
            mRoot.createView();
        }
        return mRoot;
    }

    /** The root container's view, which a host may attach to its activity. */
    public View getContainerView() {
        return getRootComponent().getHostView();
    }

    public void registerComponent(WXComponent component) {
        mComponents.put(component.getRef(), component);
    }

    public void unregisterComponent(WXComponent component) {
        mComponents.remove(component.getRef(), component);
    }

    /** The component with this ref, or null. */
    public WXComponent getComponent(String ref) {
        return ref == null ? null : mComponents.get(ref);
    }

    /** Records the event and hands it to the listener, if one is set. */
    public void fireEvent(String ref, String type, Map<String, Object> params) {
        mFiredEvents.add(new FiredEvent(ref, type, params));
        EventListener listener = mEventListener;
        if (listener != null) {
            listener.onEvent(ref, type, params);
        }
    }

    /** All events fired so far, oldest first. */
    public List<FiredEvent> getFiredEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mFiredEvents));
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }
}
