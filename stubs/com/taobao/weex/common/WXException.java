// Stand-in for the Weex engine: the checked exception its registration and creation calls throw.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }

    public WXException(String message, Throwable cause) {
        super(message, cause);
    }
}
