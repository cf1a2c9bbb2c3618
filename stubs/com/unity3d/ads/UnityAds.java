// Stand-in for the Unity Ads SDK (not the real one): after initialize with a game id, "video" and "rewardedVideo" get ready; a show plays to completion.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum PlacementState { READY, WAITING }

    public enum UnityAdsError { INVALID_ARGUMENT, VIDEO_PLAYER_ERROR }

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};

    private static final Map<String, PlacementState> states = new HashMap<String, PlacementState>();
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsExtendedListener listener) {
        UnityAds.listener = listener;
        if (gameId == null || gameId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    UnityAds.listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Invalid game id: " + gameId);
                }
            });
            return;
        }
        initialized = true;
        for (String placement : PLACEMENTS)
            becomeReady(placement);
    }

    public static boolean isReady(String placement) {
        return states.get(placement) == PlacementState.READY;
    }

    // The placement waits while it plays, then is ready again.
    public static void show(Activity activity, final String placement) {
        // This stub's show never checks isInitialized or isReady, so any placement plays straight
        // to COMPLETED, whereas the Unity SDK reports an error for a placement that is not ready.
        states.put(placement, PlacementState.WAITING);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placement);
                listener.onUnityAdsFinish(placement, FinishState.COMPLETED);
            }
        });
        becomeReady(placement);
    }

    private static void becomeReady(final String placement) {
        post(new Runnable() {
            @Override
            public void run() {
                // This stub never calls onUnityAdsPlacementStateChanged, unlike the Unity SDK,
                // which reports each placement state change to the listener.
                states.put(placement, PlacementState.READY);
                listener.onUnityAdsReady(placement);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
