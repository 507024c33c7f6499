// Stand-in for the Weex engine: marks the setter of a component property
// (see WXComponent.setProperty / updateProperties).
package com.taobao.weex.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXComponentProp {
    /** The property name as the page writes it. */
    String name();
}
