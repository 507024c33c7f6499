// Stand-in for the Weex engine: the identity of a component node (its ref; the component type is
// known to the registry that creates it).
package com.taobao.weex.ui.action;

public class BasicComponentData {
    private final String mRef;

    /** A null ref lets the component pick a unique one. */
    public BasicComponentData(String ref, String componentType) {
        // componentType is dropped in this stub; Weex's BasicComponentData keeps it and returns it
        // from getComponentType.
        mRef = ref;
    }

    public String getRef() {
        return mRef;
    }
}
