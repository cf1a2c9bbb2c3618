/*
 * Writes info-level messages to the Android log under the tag VectorAds.
 */
package com.vector.ads;

import android.util.Log;

public class ADlogout {

    private static final String TAG = "VectorAds";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
