/*
 * Exposes Google Play Games leaderboards, achievements and sign-in as static calls backed by one
 * GmsHelper and its GameHelper. initGms must run first; until then every static entry point
 * returns without effect, and most also return early while the API client is disconnected. If the
 * user asks for the leaderboard or achievement screen while disconnected, the request is kept in
 * static fields, sign-in is started, and onSignInSucceeded replays it. Activity lifecycle events
 * and activity results are forwarded to the GameHelper through onStart, onStop and
 * onActivityResult.
 */
package com.vector.gms;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vector.VectorNative;

/**
 * game helper implementation
 */
public class GmsHelper implements GameHelper.GameHelperListener {

    private static final String TAG = "GmsHelper";
    /**
     * Pending UI request awaiting sign-in: mActivity shows it, mIdentify and mTimeSpan describe a
     * leaderboard, and needShowAchievement marks the achievements screen.
     */
    private static Activity mActivity;
    private static String mIdentify;
    private static int mTimeSpan;
    private static boolean needShowAchievement;
    private static GmsHelper instance;

    /**
     * Builds a fresh singleton, creates its GameHelper with this activity and registers the
     * instance as listener, so sign-in results arrive in onSignInSucceeded.
     */
    public static void initGms(Activity activity) {
        instance = new GmsHelper();
        if (instance.mHelper == null) {
            instance.getGameHelper(activity);
        }
        instance.mHelper.setup(instance);
    }

    private GmsHelper() {

    }

    /**
     * update identify score
     *
     * @param lValue
     * @param identify identify id
     */
    public static void updateScore(long lValue, String identify) {
        // Scores submitted before initialization or while disconnected are dropped, not queued.
        if (instance == null || instance.mHelper == null) return;
        if (!instance.getGameHelper(null).getApiClient().isConnected())
            return;

        // mHelper is known to be non-null here, so getGameHelper(null) only returns it and never
        // builds a helper with a null activity.
        Games.Leaderboards.submitScore(instance.getGameHelper(null).getApiClient(), identify, lValue);
    }

    /**
     * unlock identify achievement
     *
     * @param identify identify id
     */
    public static void updateArchive(String identify) {
        if (instance == null || instance.mHelper == null) return;
        if (!instance.getGameHelper(null).getApiClient().isConnected())
            return;

        Games.Achievements.unlock(instance.getGameHelper(null).getApiClient(), identify);
    }

    /**
     * go to rank
     *
     * @param activity
     * @param identify rank id or rank list
     * @param value time span of the leaderboard
     */
    public static void gotoRank(Activity activity, String identify, int value) {
        // Any pending request is cleared first, so the latest rank or achievement call is the only
        // one replayed after sign-in.
        mActivity = null;
        mIdentify = null;
        needShowAchievement = false;
        if (instance == null || instance.mHelper == null) return;
        if (!instance.getGameHelper(null).getApiClient().isConnected()) {
            mActivity = activity;
            mIdentify = identify;
            mTimeSpan = value;
            // The leaderboard and its time span are remembered and opened by onSignInSucceeded
            // through gotoRankAfterSign.
            instance.beginUserInitiatedSignIn();
            return;
        }
        openLeaderboard(activity, identify, value);
    }

    /**
     * An empty id opens the list of all leaderboards; otherwise the given board with its time span.
     */
    private static void openLeaderboard(Activity activity, String identify, int timeSpan) {
        // identify must be non-null. An empty id, as in gotoRank(activity, "", 0), opens the full
        // list and ignores the time span.
        if (identify.equals(""))
            activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(instance.getGameHelper(null).getApiClient()), 1);
        else
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(instance.getGameHelper(null).getApiClient(), identify, timeSpan), 1);
    }


    /**
     * go to achievement page
     *
     * @param activity
     */
    public static void gotoAchievement(Activity activity) {
        mActivity = null;
        mIdentify = null;
        needShowAchievement = false;
        if (instance == null || instance.mHelper == null) return;
        if (!instance.getGameHelper(null).getApiClient().isConnected()) {
            mActivity = activity;
            // This request is marked by needShowAchievement, not mIdentify, so gotoRankAfterSign
            // skips it.
            needShowAchievement = true;
            instance.beginUserInitiatedSignIn();
            return;
        }
        activity.startActivityForResult(Games.Achievements.getAchievementsIntent(instance.getGameHelper(null).getApiClient()), 1);
    }

    /**
     * get current login username
     *
     * @return username
     */
    public static String getUserName() {
        if (instance == null || instance.mHelper == null) return "";
        if (!instance.getGameHelper(null).getApiClient().isConnected())
            return "";

        Account account = null;
        // Reads the first device account of type com.google and returns its name up to the last
        // '@'. With no such account, or while disconnected, the result is empty.
        AccountManager am = AccountManager.get(VectorNative.getActivity());
        Account[] accounts = am.getAccountsByType("com.google");
        if (accounts.length > 0) account = accounts[0];
        if (account != null) {
            String s = account.name;
            String email = s.substring(0, s.lastIndexOf("@"));
            return email;
        }
        return "";
    }

    /**
     * login gms
     */
    public static void gameSignIn() {
        if (instance == null || instance.mHelper == null) return;
        if (!instance.getGameHelper(null).getApiClient().isConnected()) {
            // Sign-in starts only when disconnected, so calls made while connected do nothing.
            instance.beginUserInitiatedSignIn();
        }
    }

    /**
     * get identify score
     *
     * @param identify identify rank id
     */
    public static void getScore(final String identify) {
        if (instance == null || instance.mHelper == null) return;
        // Check if we are signed in
        if (instance.getGameHelper(null).getApiClient().isConnected()) {
            // The query is asynchronous; the score is read in the callback and is not returned by
            // getScore.
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(instance.getGameHelper(null).getApiClient(), identify, 2, 0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                    LeaderboardScore playerScore = loadPlayerScoreResult.getScore();
                    // No score of the player's on this board: nothing to report.
                    if (playerScore == null) return;
                    long score = playerScore.getRawScore();
                    // The raw score is formatted as a quoted string: board L with 1500 gives
                    // {"leaderboardID": "L", "score": "1500"}.
                    final String jsonString = String.format("{\"leaderboardID\": \"%s\", \"score\": \"%d\"}", identify, score);
                }
            });
        }
    }

    /**
     * goto rank after login
     */
    private static void gotoRankAfterSign() {
        if (instance == null || instance.mHelper == null) return;
        // Both fields are set only by the disconnected branch of gotoRank, so this does nothing
        // after an achievement request or a plain sign-in.
        if (mActivity == null || mIdentify == null)
            return;

        // Check if we are signed in
        if (!instance.getGameHelper(null).getApiClient().isConnected()) {
            return;
        }

        // Opens what the direct path in gotoRank would have opened.
        openLeaderboard(mActivity, mIdentify, mTimeSpan);
        // Cleared after opening so a later sign-in event does not reopen the leaderboard.
        mActivity = null;
        mIdentify = null;
    }

    /**
     * goto achievement after login
     */

    private static void gotoAchievementAfterSign() {
        if (instance == null || instance.mHelper == null) return;
        // needShowAchievement is set only by the disconnected branch of gotoAchievement.
        if (mActivity == null || !needShowAchievement)
            return;

        // Check if we are signed in
        if (!instance.getGameHelper(null).getApiClient().isConnected()) {
            return;
        }

        mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(instance.getGameHelper(null).getApiClient()), 1);
        // Reset so the screen opens once per request.
        mActivity = null;
        needShowAchievement = false;
    }


    // The game helper object. This class is mainly a wrapper around this object.
    protected GameHelper mHelper;
    public static final int CLIENT_GAMES = 1;
    // Requested clients. By default, that's just the games client.
    protected int mRequestedClients = CLIENT_GAMES;

    /**
     * Gets the GameHelper object being used.
     *
     * @return The GameHelper object.
     */
    public GameHelper getGameHelper(Activity activity) {
        // The helper is built once, and the activity matters only on that first call, which is why
        // later calls pass null. The debug flag current at that moment is applied.
        if (mHelper == null) {
            mHelper = new GameHelper(activity, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }

    public static void onStart(Activity activity) {
        // Lifecycle forwarding is a no-op before initGms.
        if (instance == null || instance.mHelper == null) return;
        instance.mHelper.onStart(activity);
    }

    public static void onStop() {
        if (instance == null || instance.mHelper == null) return;
        instance.mHelper.onStop();
    }

    public static void onActivityResult(int request, int response, Intent data) {
        // Activity results reach the helper only through this call; before initGms they are
        // discarded.
        if (instance == null || instance.mHelper == null) return;
        instance.mHelper.onActivityResult(request, response, data);
    }

    /**
     * These protected wrappers dereference mHelper directly, so they require the helper to exist.
     */
    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }


    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        mHelper.signOut();
    }

    protected void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }

    protected void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }



    protected boolean mDebugLog = false;

    protected void enableDebugLog(boolean enabled) {
        // The flag keeps the value for a helper made later.
        mDebugLog = enabled;
        if (mHelper != null)
            mHelper.enableDebugLog(enabled);
    }

    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag) {
        Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. " +
                "Use enableDebugLog(boolean)");
        enableDebugLog(enabled);
    }

    protected String getInvitationId() {
        return mHelper.getInvitationId();
    }

    protected void reconnectClient() {
        mHelper.reconnectClient();
    }

    protected boolean hasSignInError() {
        return mHelper.hasSignInError();
    }

    protected GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }



    @Override
    public void onSignInFailed() {
    }

    /**
     * Runs both replays. gotoRank and gotoAchievement each clear the other's pending state, so at
     * most one replay opens a screen.
     */
    @Override
    public void onSignInSucceeded() {
        gotoRankAfterSign();
        gotoAchievementAfterSign();
    }
}
