// Stand-in for the Weex engine: layout constants; an undefined size is NaN.
package com.taobao.weex.dom;

public class CSSConstants {
    /** True when the layout gave no value for this size. */
    public static boolean isUndefined(float value) {
        return Float.isNaN(value);
    }
}
