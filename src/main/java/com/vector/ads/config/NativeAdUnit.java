/*
 * Routes interstitial and rewarded video, with banners off, through the com.ironsource SDK classes
 * l, i and r. loadConfig accepts exactly one id, the app key. The first instance in the process to
 * pass hands the activity to a_2.a, its two listeners to l.a, and then the activity, app key and
 * both format constants to l.a, guarded by a static flag. The listeners forward their method calls
 * to interstitialListener and rewardListener; ready checks, the interstitial load and both shows
 * call methods of l. videoCompleted is cleared in showAv, set by the r method a with a non-null
 * argument and reported on close.
 */
package com.vector.ads.config;

import android.app.Activity;

import com.ironsource.c.d.b_2;
import com.ironsource.c.e.k;
import com.ironsource.c.f.i;
import com.ironsource.c.f.r;
import com.ironsource.c.l;
import com.vector.ads.ADlogout;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdUnit extends AdNetwork {

    /**
     * Static, so the SDK calls in loadConfig run once per process; set before the calls and never
     * reset.
     */
    static boolean sdkInitialized;
    String networkName;

    String appKey;

    /**
     * Cleared in showAv, set when videoListener.a gets a non-null k, reported by videoListener.d.
     */
    boolean videoCompleted = false;


    @Override
    public String getNetworkTag() {
        networkName = "is";
        return "is";
    }

    @Override
    public boolean loadConfig(AdConfigManager manager, JSONObject config) {
        if (super.loadConfig(manager, config)) {
            // Banners stay off for this network; only interstitial and rewarded video are enabled.
            bannerEnabled = false;
            ngsEnabled = true;
            avEnabled = true;
            JSONArray ids = config.optJSONArray("ids");
            // Exactly one id is accepted; any other count returns false.
            if (ids != null && ids.length() == 1) {
                appKey = ids.optString(0, "");
                if (!sdkInitialized) {
                    sdkInitialized = true;
                    com.ironsource.c.c.a_2.a((Activity) context);
                    l.a(interstitialAdListener);
                    l.a(videoListener);
                    // The listeners passed here belong to the first instance, so their callbacks
                    // report that instance.
                    l.a((Activity) context, appKey, l.a_2.INTERSTITIAL, l.a_2.REWARDED_VIDEO);

                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }



    /**
     * Only z, a_, B and D forward to interstitialListener, as load, load failure, dismissal and
     * click; A, C and c are empty.
     */
    private final i interstitialAdListener = new i() {

        @Override
        public void A() {
        }

        @Override
        public void z() {
            ADlogout.info("IS NGS Received");
            interstitialListener.onInterstitialLoaded(NativeAdUnit.this);
        }

        @Override
        public void a_(b_2 error) {
            ADlogout.info("IS NGS Received Failed");
            interstitialListener.onInterstitialFailed(NativeAdUnit.this);
        }

        @Override
        public void B() {
            ADlogout.info("IS NGS Dismiss");
            interstitialListener.onInterstitialDismissed(NativeAdUnit.this);
        }

        @Override
        public void C() {
        }

        @Override
        public void D() {
            ADlogout.info("IS NGS Click");
            interstitialListener.onInterstitialClicked(NativeAdUnit.this);
        }

        @Override
        public void c(b_2 error) {
        }
    };

    private final r videoListener = new r() {

        // available true reports onAdLoaded and false reports onAdFailedToLoad; this is the only
        // path by which rewardListener learns of loads.
        @Override
        public void b(boolean available) {
            if (available) {
                ADlogout.info("IS AV Recieved");
                rewardListener.onAdLoaded(NativeAdUnit.this);
            }
            else {
                ADlogout.info("IS AV Recieved Failed");
                rewardListener.onAdFailedToLoad(NativeAdUnit.this);
            }
        }
        @Override
        public void a(k r) {
            // Any non-null k marks the video completed; the flag stays set until the next showAv.
            if (r != null)
                videoCompleted = true;
        }
        @Override
        public void d(b_2 error) {
        }
        @Override
        public void c() {
        }
        @Override
        public void b(k r) {
            ADlogout.info("IS AV Click");
            rewardListener.onAdClicked(NativeAdUnit.this);
        }
        @Override
        public void d() {
            ADlogout.info("IS AV Dismissed " + videoCompleted);
            // With no earlier a(k) call since showAv, the flag passed here is false.
            rewardListener.onAdClosed(NativeAdUnit.this, videoCompleted);
        }
    };

    @Override
    public boolean isNgsReady() {
        // Readiness is whatever l.e returns; nothing is cached here.
        return l.e();
    }

    @Override
    public void loadNgs() {
        // Each call goes to l.c regardless of any earlier request.
        l.c();
        ADlogout.info("IS NGS request");
    }

    @Override
    public void showNgs() {
        if (isNgsReady())
            l.d();
    }


    @Override
    public boolean isAvReady() {
        return l.b();
    }

    @Override
    public void loadAv() {
        // No request is made here; rewardListener hears about availability only through
        // videoListener.b.
        ADlogout.info("IS AV Request do nothing");
    }

    @Override
    public void showAv() {
        if (isAvReady()) {
            // Reset before l.a so a completion from an earlier video is not carried into this one.
            videoCompleted = false;
            l.a();
        }
    }

    @Override
    public void pauseBanner() {
        // Passes the activity to l.b even though banners are off for this network; resumeBanner
        // passes it to l.a.
        l.b((Activity) context);
    }

    @Override
    public void resumeBanner() {
        l.a((Activity) context);
    }
}
