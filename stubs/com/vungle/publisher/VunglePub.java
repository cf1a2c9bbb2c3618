// Stand-in for the Vungle SDK (not the real one): init with an app id; placements named at init load, others are unavailable; a played ad ends as a successful view.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final Set<String> loaded = new HashSet<String>();
    private List<String> placements = Arrays.asList();
    private VungleAdEventListener[] listeners = {};
    private boolean initialized;

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    // Initialization completes on the main looper, so loads requested right after it still find it done.
    public void init(Context context, final String appId, String[] placements, final VungleInitListener listener) {
        this.placements = Arrays.asList(placements);
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onFailure(new IllegalArgumentException("Empty app id"));
                } else {
                    initialized = true;
                    listener.onSuccess();
                }
            }
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        this.listeners = listeners;
    }

    public void loadAd(final String placement) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean available = initialized && !placement.isEmpty() && placements.contains(placement);
                if (available)
                    loaded.add(placement);
                for (VungleAdEventListener l : listeners)
                    l.onAdAvailabilityUpdate(placement, available);
            }
        });
    }

    public boolean isAdPlayable(String placement) {
        return loaded.contains(placement);
    }

    // A played ad is spent: the placement is unavailable until loaded again.
    public void playAd(final String placement, AdConfig config) {
        final boolean playable = loaded.remove(placement);
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : listeners) {
                    if (!playable) {
                        l.onUnableToPlayAd(placement, "No ad loaded");
                        continue;
                    }
                    l.onAdStart(placement);
                    l.onAdEnd(placement, true, false);
                    l.onAdAvailabilityUpdate(placement, false);
                }
            }
        });
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    // Nothing plays in the background here, so pausing and resuming have nothing to hold.
    public void onPause() {
    }

    public void onResume() {
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
