// Stand-in for the ironSource SDK's integration helper (not the real one): logs which app is integrated.
package com.ironsource.c.c;

import android.app.Activity;
import android.util.Log;

public class a_2 {

    public static void a(Activity activity) {
        Log.i("IronSource", "Integration check for " + activity.getPackageName());
    }
}
