// Stand-in for the Umeng game analytics SDK (not the real one): sessions and levels are logged under the tag "UMGameAgent".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "debug mode " + debug);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session resume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session pause");
    }

    public static void startLevel(String level) {
        Log.i(TAG, "start level " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "fail level " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finish level " + level);
    }
}
