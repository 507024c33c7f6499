// Stand-in for the Weex engine: the component registry (name -> class) and creation of a
// registered component by name.
package com.taobao.weex;

import android.text.TextUtils;

import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXComponent>> sComponents = new ConcurrentHashMap<>();

    /**
     * Registers a component class under a name (a later registration of the same name replaces
     * it). The class must be concrete and declare a constructor
     * (WXSDKInstance, WXVContainer, BasicComponentData).
     */
    public static void registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (TextUtils.isEmpty(type)) {
            throw new WXException("component name is empty");
        }
        if (clazz == null) {
            throw new WXException("component class is null for " + type);
        }
        if (Modifier.isAbstract(clazz.getModifiers())) {
            throw new WXException("component class " + clazz.getName() + " is abstract");
        }
        constructorOf(clazz);
        sComponents.put(type, clazz);
    }

    /** The class registered under this name, or null. */
    public static Class<? extends WXComponent> getComponentClass(String type) {
        return type == null ? null : sComponents.get(type);
    }

    /**
     * Creates the component registered under this name in the instance, with its host view, and
     * adds it to the parent (the instance's root container when parent is null). A null data gets
     * a generated ref.
     */
    public static WXComponent createComponent(WXSDKInstance instance, String type, WXVContainer parent,
                                              BasicComponentData data) throws WXException {
        Class<? extends WXComponent> clazz = getComponentClass(type);
        if (clazz == null) {
            throw new WXException("no component registered as " + type);
        }
        if (instance == null) {
            throw new WXException("no instance for " + type);
        }
        if (parent == null) {
            parent = instance.getRootComponent();
        }
        if (data == null) {
            data = new BasicComponentData(null, type);
        }
        WXComponent component;
        try {
            component = constructorOf(clazz).newInstance(instance, parent, data);
        } catch (InvocationTargetException e) {
            throw new WXException("creating " + type + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new WXException("creating " + type + " failed", e);
        }
        component.createView();
        parent.addChild(component);
        return component;
    }

    private static Constructor<? extends WXComponent> constructorOf(Class<? extends WXComponent> clazz) throws WXException {
        try {
            Constructor<? extends WXComponent> c = clazz.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class);
            c.setAccessible(true);
            return c;
        } catch (NoSuchMethodException e) {
            throw new WXException(clazz.getName() + " has no (WXSDKInstance, WXVContainer, BasicComponentData) constructor");
        }
    }
}
