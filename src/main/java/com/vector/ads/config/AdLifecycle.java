/*
 * Callbacks for an interstitial's load, load failure, click and dismissal, each passing the
 * AdNetwork involved.
 */
package com.vector.ads.config;

public interface AdLifecycle {

    void onInterstitialLoaded(AdNetwork network);

    void onInterstitialFailed(AdNetwork network);

    void onInterstitialClicked(AdNetwork network);

    void onInterstitialDismissed(AdNetwork network);
}
