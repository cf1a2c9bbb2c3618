/*
 * Keeps the Activity it is constructed with in a package-visible field.
 */
package com.vector.ads.analytics;

import android.app.Activity;

public class AdUnitHelper {

    Activity activity;

    public AdUnitHelper(Activity activity) {
        this.activity = activity;
    }
}
