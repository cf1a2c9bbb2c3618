// Stand-in for the AdMob SDK (not the real one): an interstitial that fills for any non-empty unit id; shown, it opens and closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = !TextUtils.isEmpty(adUnitId);
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = valid;
                if (listener == null) return;
                if (valid) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                // Only onAdClosed is called, right after show; AdMob calls onAdOpened first and
                // onAdClosed only once the user closes the ad.
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
