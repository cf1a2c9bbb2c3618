// Stand-in for the Facebook Audience Network SDK (not the real one): why a request failed.
package com.facebook.ads;

public class AdError {
    /** The code for a request with an empty placement id: nothing can fill it (not a network error, 1000). */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
