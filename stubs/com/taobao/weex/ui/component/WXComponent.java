// Stand-in for the Weex engine: a page component backed by a host view. It creates the view, sets
// @WXComponentProp properties, calls @JSMethod methods by name, fires events to its instance and
// lays itself out (style height, content box measurement) onto the view's LayoutParams.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class WXComponent<T extends View> {
    private static final AtomicInteger sNextRef = new AtomicInteger(1);

    private final WXSDKInstance mInstance;
    private final String mRef;
    private T mHost;
    private ContentBoxMeasurement mContentBoxMeasurement;
    private boolean mDestroyed;
    /** Style height in px, NaN when unset. */
    private float mStyleHeight = Float.NaN;
    /** The box given by the last layout call, and the size it came to (NaN = undefined). */
    private float mAvailWidth = Float.NaN;
    private float mAvailHeight = Float.NaN;
    private float mLayoutWidth = Float.NaN;
    private float mLayoutHeight = Float.NaN;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        String ref = basicComponentData == null ? null : basicComponentData.getRef();
        mRef = ref != null ? ref : "ref_" + sNextRef.getAndIncrement();
        if (instance != null) {
            instance.registerComponent(this);
        }
    }

    /** Builds the host view; called once by createView. */
    protected abstract T initComponentHostView(Context context);

    /** Creates the host view if there is none yet and applies the current layout to it. */
    public T createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
            applyLayoutParams();
        }
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public String getRef() {
        return mRef;
    }

    public boolean isDestoryed() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
        if (mInstance != null) {
            mInstance.unregisterComponent(this);
        }
    }

    // ---- events ----

    /** The page listens to this event; events are delivered whether or not it does. */
    public void addEvent(String event) {
    }

    /** Detaches whatever the view set up for this event. */
    protected void removeEventFromView(String event) {
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    /** Delivers the event to the instance, which records it and hands it to its listener. */
    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(mRef, type, params);
        }
    }

    // ---- layout ----

    public void setContentBoxMeasurement(ContentBoxMeasurement contentBoxMeasurement) {
        mContentBoxMeasurement = contentBoxMeasurement;
    }

    /** Sets the style height (px) and lays the component out again in its last box. */
    public void setStyleHeight(float height) {
        mStyleHeight = height;
        layout(mAvailWidth, mAvailHeight);
    }

    /**
     * Lays the component out in a box of the given px size (NaN = undefined). A style height
     * replaces the box height; the content box measurement, if any, then decides the size. The
     * result goes to the host view's LayoutParams: an undefined width is MATCH_PARENT, an undefined
     * height WRAP_CONTENT.
     */
    public void layout(float width, float height) {
        mAvailWidth = width;
        mAvailHeight = height;
        float w = width;
        float h = Float.isNaN(mStyleHeight) ? height : mStyleHeight;
        if (mContentBoxMeasurement != null) {
            mContentBoxMeasurement.measure(w, h);
            w = mContentBoxMeasurement.getWidth();
            h = mContentBoxMeasurement.getHeight();
        }
        mLayoutWidth = w;
        mLayoutHeight = h;
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        T host = mHost;
        if (host == null || (Float.isNaN(mLayoutWidth) && Float.isNaN(mLayoutHeight))) {
            return;
        }
        int w = Float.isNaN(mLayoutWidth) ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(mLayoutWidth);
        int h = Float.isNaN(mLayoutHeight) ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(mLayoutHeight);
        ViewGroup.LayoutParams lp = host.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        host.setLayoutParams(lp);
    }

    // ---- properties and methods ----

    /** Sets each property through its @WXComponentProp setter; unknown names are skipped. */
    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> e : props.entrySet()) {
            setProperty(e.getKey(), e.getValue());
        }
    }

    /**
     * Calls the @WXComponentProp(name = key) setter with the value converted to its parameter type.
     * Returns false when the component has no such property.
     */
    public boolean setProperty(String key, Object value) {
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(key) && m.getParameterTypes().length == 1) {
                call(m, new Object[]{value});
                return true;
            }
        }
        return false;
    }

    /**
     * Calls the @JSMethod method of this name with the arguments converted to its parameter types;
     * a uiThread method called off the main thread is posted there. Returns false when there is no
     * such method.
     */
    public boolean invokeMethod(String name, final Object... args) {
        for (final Method m : getClass().getMethods()) {
            JSMethod js = m.getAnnotation(JSMethod.class);
            if (js == null || !m.getName().equals(name)) {
                continue;
            }
            if (js.uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        call(m, args);
                    }
                });
            } else {
                call(m, args);
            }
            return true;
        }
        return false;
    }

    private Object call(Method m, Object[] args) {
        Class<?>[] types = m.getParameterTypes();
        Object[] converted = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            converted[i] = convert(args != null && i < args.length ? args[i] : null, types[i]);
        }
        try {
            return m.invoke(this, converted);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Converts a page value to a parameter type: String, numbers, boolean, Map / JSONObject. */
    private static Object convert(Object v, Class<?> type) {
        if (v == null) {
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            return null;
        }
        if (type.isInstance(v)) {
            return v;
        }
        if (type == String.class) {
            return v instanceof Map || v instanceof Iterable ? JSON.toJSONString(v) : String.valueOf(v);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(String.valueOf(v).trim());
        }
        if (type == int.class || type == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : (int) Float.parseFloat(String.valueOf(v).trim());
        }
        if (type == long.class || type == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(String.valueOf(v).trim());
        }
        if (type == float.class || type == Float.class) {
            return v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(String.valueOf(v).trim());
        }
        if (type == double.class || type == Double.class) {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
        }
        if (type == JSONObject.class || type == Map.class) {
            return v instanceof String ? JSON.parseObject((String) v) : JSON.toJSON(v);
        }
        return v;
    }
}
