/*
 * Each network test starts one network from its config section, then shows a banner, plays an
 * interstitial and plays a rewarded ad, checking the game callbacks collected in calls. Further
 * tests cover a network that needs its app installed, id counts that units refuse, and a network
 * that stops asking after a failed fill.
 */
package com.vector.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;

/** Through VectorAds.invokeAds, each network's unit shows its banner and plays its ads to the game. */
public class AdNetworksTest extends AdsTestBase {

    /**
     * 101 puts the banner in a PopupWindow; the latest popup must be showing and must hold the
     * network's own banner view type.
     */
    private void assertBannerShown(Class<?> viewType) {
        VectorAds.invokeAds(101, "");
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(viewType.isInstance(popup.getContentView()));
    }

    /**
     * 104 must answer "true" first. calls is then cleared, so after 105 and idling the entry "ads
     * 0 " (id 0, empty parameter) can only come from this interstitial.
     */
    private void assertInterstitialWatched() {
        assertEquals("true", VectorAds.invokeAds(104, ""));
        calls.clear();
        assertEquals("VectorAds", VectorAds.invokeAds(105, ""));
        idle();
        assertTrue(calls.toString(), calls.contains("ads 0 "));
    }

    /**
     * 106 must answer "true" before 107 plays the ad; "ads 1 true" is the callback with parameter
     * true.
     */
    private void assertRewardedWatched() {
        assertEquals("true", VectorAds.invokeAds(106, ""));
        calls.clear();
        VectorAds.invokeAds(107, "");
        idle();
        assertTrue(calls.toString(), calls.contains("ads 1 true"));
    }

    @Test
    public void adMob() {
        startAds("{am:{kp:1,appId:'ca-app-pub-1~1',ids:['ca-app-pub-1/1','ca-app-pub-1/2','ca-app-pub-1/3'],bawt:1,ngswt:1,avwt:1}}");
        assertBannerShown(com.google.android.gms.ads.AdView.class);
        assertInterstitialWatched();
        assertRewardedWatched();
    }

    @Test
    public void appLovin() {
        startAds("{alZone:{kp:1,ids:['zb','zi','zv'],bawt:1,ngswt:1,avwt:1}}");
        assertBannerShown(com.applovin.adview.AppLovinAdView.class);
        assertInterstitialWatched();
        assertRewardedWatched();
    }

    @Test
    public void facebook() {
        install("com.facebook.katana");
        startAds("{fa:{kp:1,ids:['fb_banner','fb_ngs'],bawt:1,ngswt:1,avwt:1}}");
        assertBannerShown(com.facebook.ads.AdView.class);
        assertInterstitialWatched();
        // This section has only two ids, and 106 answers "false": this network gives no rewarded
        // ad here.
        assertEquals("false", VectorAds.invokeAds(106, ""));
    }

    @Test
    public void facebookNeedsTheApp() {
        startAds("{fa:{kp:1,ids:['fb_banner','fb_ngs'],bawt:1,ngswt:1}}");
        // Without the network's app installed, the same section yields no interstitial.
        assertEquals("false", VectorAds.invokeAds(104, ""));
    }

    @Test
    public void unityAds() {
        startAds("{ua:{kp:1,ids:['1234567'],ngswt:1,avwt:1}}");
        assertInterstitialWatched();
        assertRewardedWatched();
    }

    @Test
    public void vungle() {
        startAds("{vg:{kp:1,ids:['vg_app','vg_ngs','vg_av'],ngswt:1,avwt:1}}");
        assertInterstitialWatched();
        assertRewardedWatched();
        // One placement for both: the end of each ad reaches only the format shown.
        assertTrue(VectorAds.reInitAdsPkg(config("{vg:{kp:1,ids:['vg_app','vg_ngs'],ngswt:1,avwt:1}}")));
        // idle() lets the reloaded units settle before the same checks run again.
        idle();
        assertInterstitialWatched();
        assertFalse(calls.toString(), calls.contains("ads 1 true"));
        assertRewardedWatched();
        assertFalse(calls.toString(), calls.contains("ads 0 "));
    }

    @Test
    public void ironSource() {
        startAds("{is:{kp:1,ids:['is_key'],ngswt:1,avwt:1}}");
        assertInterstitialWatched();
        assertRewardedWatched();
    }

    @Test
    public void unitsRefuseTheWrongIdCount() {
        // Every section has an id count its unit refuses, so 104 is "false"; the counts shown
        // working above are am 3, alZone 3, ua 1, vg 2 or 3, and is 1.
        startAds("{am:{kp:1,ids:['a','b'],ngswt:1},alZone:{kp:1,ids:['a'],ngswt:1},ua:{kp:1,ids:['1','2'],ngswt:1},"
                + "vg:{kp:1,ids:['a'],ngswt:1},is:{kp:1,ids:[],ngswt:1}}");
        assertEquals("false", VectorAds.invokeAds(104, ""));
    }

    @Test
    public void appLovinStopsAskingAfterNoFill() {
        // The empty interstitial id makes the request fail with 204, after which no new request is
        // made, so even after waiting 31 seconds the log holds exactly one NGS request.
        startAds("{alZone:{kp:1,ids:['zb','','zv'],ngswt:1}}");
        assertTrue(adsLog().contains("AppLovin NGS Received Failed 204"));
        assertEquals("false", VectorAds.invokeAds(104, ""));
        waitSeconds(31);
        idle();
        assertEquals(1, adsLog().split("AppLovin NGS Request", -1).length - 1);
    }
}
