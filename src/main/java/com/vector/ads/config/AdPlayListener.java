/*
 * Callbacks for a banner's load, load failure and click, each passing the AdNetwork involved.
 */
package com.vector.ads.config;

public interface AdPlayListener {
    void onBannerLoaded(AdNetwork network);

    void onBannerFailed(AdNetwork network);

    void onBannerClicked(AdNetwork network);
}
