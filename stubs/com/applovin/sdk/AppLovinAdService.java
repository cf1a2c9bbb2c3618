// Stand-in for the AppLovin SDK's ad service (not the real one): a zone id fills, an empty one is "no fill" (204).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    public static final int NO_FILL = 204;

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (zoneId == null || zoneId.isEmpty())
                    listener.failedToReceiveAd(NO_FILL);
                else
                    listener.adReceived(new AppLovinAd());
            }
        });
    }
}
