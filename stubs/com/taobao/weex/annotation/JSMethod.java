// Stand-in for the Weex engine: marks a component method the page may call by name
// (see WXComponent.invokeMethod).
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /** Run the method on the main thread (posted there when called from another thread). */
    boolean uiThread() default true;
}
