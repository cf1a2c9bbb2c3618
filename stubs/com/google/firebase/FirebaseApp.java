// Stand-in for the Firebase core SDK (not the real one): initialization is only logged.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static void initializeApp(Context context) {
        Log.i("FirebaseApp", "initialized for " + context.getPackageName());
    }
}
