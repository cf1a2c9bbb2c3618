/*
 * Sends Google Analytics screen views and events through one lazily built tracker, whose id is
 * read from the app metadata key VN_GoogleAnalyticsId.
 */
package com.vector.gms;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vector.VectorNative;
import com.vector.plugin.Utility;

public class AnalyticsHelper {
    private static Tracker mTracker;

    /**
     * Synchronized so that concurrent first calls build only one tracker, bound to the activity
     * current at that first call.
     */
    synchronized public static Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(VectorNative.getActivity());
            mTracker = analytics.newTracker(Utility.readAppMetaValue(VectorNative.getActivity(), "VN_GoogleAnalyticsId"));
        }
        return mTracker;
    }

    public static void sendTrackMsg(String screen, String category, String action, String label, long value) {
        // An empty screen skips the screen view and an empty category skips the event, so one call
        // can send either one, both or neither.
        if (screen.length() > 0) {
            getDefaultTracker().setScreenName(screen);
            getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        if (category.length() > 0) {
            getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        }
    }

}
