// Stand-in for Play Games achievements (not the real one): unlocked ids are kept in memory; the page is an Intent listing them.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class Achievements {
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "com.google.android.gms.games.UNLOCKED";

    private final ArrayList<String> unlocked = new ArrayList<>();

    public void unlock(GoogleApiClient client, String id) {
        check(client);
        if (!unlocked.contains(id)) unlocked.add(id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        check(client);
        return new Intent(ACTION_VIEW).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(unlocked));
    }

    private static void check(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
