// Stand-in for the Play services connection result (not the real one): sign-in required is resolved by the account sign-in screen.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Only sign-in required has a resolution here.
     */
    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    // The host answers through onActivityResult with the request code.
    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent("com.google.android.gms.signin.ACTION_SIGN_IN"), requestCode);
    }
}
