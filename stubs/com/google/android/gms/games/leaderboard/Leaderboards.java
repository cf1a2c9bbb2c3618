// Stand-in for Play Games leaderboards (not the real one): the best score per board is kept in memory; the screens are Intents.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_TIME_SPAN = "com.google.android.gms.games.LEADERBOARD_TIME_SPAN";

    public interface LoadPlayerScoreResult {
        LeaderboardScore getScore();
    }

    private final Map<String, Long> best = new HashMap<>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        check(client);
        Long kept = best.get(leaderboardId);
        // A higher score always wins here; a Play Games board set so that smaller is better would
        // keep the lower one.
        if (kept == null || score > kept) best.put(leaderboardId, score);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        check(client);
        return new Intent(ACTION_VIEW);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        check(client);
        return new Intent(ACTION_VIEW).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan) {
        return getLeaderboardIntent(client, leaderboardId).putExtra(EXTRA_TIME_SPAN, timeSpan);
    }

    // One score is kept per board, whatever the span and collection; none submitted gives a null score.
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        check(client);
        Long kept = best.get(leaderboardId);
        final LeaderboardScore score = kept == null ? null : new LeaderboardScore(kept);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public LeaderboardScore getScore() {
                return score;
            }
        });
    }

    private static void check(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
