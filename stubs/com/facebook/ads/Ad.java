// Stand-in for the Facebook Audience Network SDK (not the real one): what every ad can do.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
