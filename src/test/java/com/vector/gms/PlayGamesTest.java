/*
 * Runs Play Games through VectorNative's invokePlat commands and lifecycle calls. Whether sign-in
 * succeeds depends only on whether a "com.google" account is in Robolectric's account manager.
 * Every test starts with startGames. Results are read from GmsHelper's static getters, from the
 * activities started, and from scores loaded through the GoogleApiClient behind GmsHelper's
 * private static "instance" field.
 */
package com.vector.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vector.GameTestBase;
import com.vector.VectorNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Play Games signed in and out, through VectorNative. */
public class PlayGamesTest extends GameTestBase {

    private void startGames() {
        // The order is command 128, then onStart, then idle, so the posted connection work has
        // finished before a test goes on.
        VectorNative.invokePlat(128, "");
        VectorNative.onStart();
        idle();
    }

    private void addAccount() {
        // With this account present, the tests expect sign-in to succeed and the user name to be
        // "racer", the part before "@".
        shadowOf(AccountManager.get(activity)).addAccount(new Account("racer@example.com", "com.google"));
    }

    private long bestScore(String board) throws Exception {
        // The client is not reachable from outside, so the private static field is read by
        // reflection.
        java.lang.reflect.Field f = GmsHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        GoogleApiClient client = ((GmsHelper) f.get(null)).getGameHelper(null).getApiClient();
        // The default of -1 is returned if the result callback has not run by the time idle()
        // returns.
        long[] best = {-1};
        // In the Games API, 2 is the all-time span and 0 the public collection.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, board, 2, 0)
                .setResultCallback(r -> best[0] = r.getScore().getRawScore());
        idle();
        return best[0];
    }

    @Test
    public void signedInScoresUnlocksAndOpensScreens() throws Exception {
        addAccount();
        startGames();
        assertEquals("racer", GmsHelper.getUserName());
        VectorNative.invokePlat(102, "{\"score\":1500,\"category\":\"lb_time\"}");
        VectorNative.invokePlat(102, "{\"score\":900,\"category\":\"lb_time\"}");
        // The later, lower score of 900 does not replace the best of 1500.
        assertEquals(1500, bestScore("lb_time"));
        // No assertion follows: asking for a board with no score must simply not throw.
        GmsHelper.getScore("lb_none");
        idle();

        VectorNative.invokePlat(103, "{\"indentifier\":\"ach_first_win\"}");
        VectorNative.invokePlat(121, "");
        Intent achievements = nextStarted();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.getAction());
        assertTrue(achievements.getExtras().toString().contains("ach_first_win"));

        VectorNative.invokePlat(105, "{\"timeScope\":2,\"category\":\"lb_time\"}");
        Intent board = nextStarted();
        assertEquals("lb_time", board.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        // The timeScope from the JSON is passed to the screen unchanged as the time span extra.
        assertEquals(2, board.getIntExtra(Leaderboards.EXTRA_TIME_SPAN, -1));
        VectorNative.invokePlat(105, "{\"timeScope\":2,\"category\":\"\"}");
        // An empty category opens the screen with no leaderboard id extra.
        assertFalse(nextStarted().hasExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void signedOutTheScreenOpensAfterSignIn() {
        startGames();
        // With no account, the user name is empty and 105 starts the sign-in screen for a result
        // instead of the leaderboard.
        assertEquals("", GmsHelper.getUserName());
        VectorNative.invokePlat(105, "{\"timeScope\":1,\"category\":\"lb_time\"}");
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.signin.ACTION_SIGN_IN", signIn.intent.getAction());

        addAccount();
        // Passing back the sign-in request code with RESULT_OK, once an account exists, makes the
        // leaderboard screen asked for before sign-in open.
        VectorNative.onActivityResult(signIn.requestCode, Activity.RESULT_OK, null);
        idle();
        Intent board = nextStarted();
        assertEquals("lb_time", board.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));

        VectorNative.onStop();
        // After onStop, an empty category still opens the all-leaderboards view, with ACTION_VIEW
        // and no board id.
        VectorNative.invokePlat(105, "{\"timeScope\":1,\"category\":\"\"}");
        idle();
        Intent all = nextStarted();
        assertEquals(Leaderboards.ACTION_VIEW, all.getAction());
        assertFalse(all.hasExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void withNoAccountSignInFails() {
        startGames();
        VectorNative.invokePlat(121, "");
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        VectorNative.onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled sign-in starts nothing further.
        assertEquals("the sign-in screen is the last one started", signIn.intent, nextStarted());
        // Submitting a score while signed out throws nothing and leaves the user name empty.
        VectorNative.invokePlat(102, "{\"score\":10,\"category\":\"lb_time\"}");
        assertEquals("", GmsHelper.getUserName());
    }
}
