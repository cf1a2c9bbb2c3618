/*
 * Callbacks a network uses to report rewarded video loading, closing with its reward result,
 * failure and clicks.
 */
package com.vector.ads.config;

public interface RewardedVideoListener {

    void onAdLoaded(AdNetwork adNet);

    void onAdClosed(AdNetwork adNet, boolean isOk);

    void onAdFailedToLoad(AdNetwork adNet);

    public void onAdClicked(AdNetwork adNet);

}
