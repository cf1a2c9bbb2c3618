// Stand-in for the AdMob SDK (not the real one): an ad request carries nothing but the unit id it is sent for.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code passed to the failure callbacks when the unit id is empty. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
