// Stand-in for the Sigmob ad SDK: an error of a load or show.
package com.sigmob.windad;

public class WindAdError {
    /** Load before a successful init. */
    public static final int ERROR_NOT_INIT = 600102;
    /** No ad for the request (here: an empty placement id). */
    public static final int ERROR_NO_AD = 600100;
    /** Show of an ad that is not loaded, already shown or destroyed. */
    public static final int ERROR_NOT_READY = 600101;

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
