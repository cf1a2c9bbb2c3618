/*
 * Drives VectorAds through integer commands passed to invokeAds, and checks the result only
 * through the "VectorAds" log lines and the popup window Robolectric last saw. Each test first
 * calls startAds with a config in which only the named sections are on. It then counts logged
 * phrases to check four rules: a larger ngswt or avwt is served first, equal values take turns,
 * and a negative ngswt is never requested. The banner with the larger bawt is the one shown; 108
 * hides it and 103 moves it; a lower banner comes back when a higher one fails.
 */
package com.vector.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Queue order, rotation within the leading tier, and which banner is shown. */
public class AdQueueTest extends AdsTestBase {

    private static int count(String text, String part) {
        // Pattern.quote makes the phrase match literally, and the limit -1 keeps trailing empty
        // pieces, so a match at the very end still counts: count("a-b-", "-") splits into "a",
        // "b", "" and gives 3 - 1 = 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private void showInterstitials(int times) {
        for (int i = 0; i < times; i++) {
            VectorAds.invokeAds(105, "");
            // Idling after each request lets the posted show and dismiss callbacks run before the
            // next request, so each call is logged as a separate dismiss.
            idle();
        }
    }

    @Test
    public void longerWaitComesFirstAndNegativeWaitsStayOut() {
        startAds("{am:{kp:1,ids:['b','i','r'],ngswt:5},alZone:{kp:1,ids:['zb','zi','zv'],ngswt:10},"
                + "am1:{kp:1,ids:['b','i','r'],ngswt:-1}}");
        showInterstitials(2);
        String log = adsLog();
        // alZone's ngswt of 10 beats am's 5, so both interstitials come from alZone and am is
        // never dismissed.
        assertEquals(2, count(log, "alZone - AppLovin NGS Dismiss"));
        assertEquals(0, count(log, "am - Admob NGS Dismiss"));
        assertFalse(log.contains("am1 - Admob NGS request"));
    }

    @Test
    public void equalWaitsTakeTurns() {
        startAds("{am:{kp:1,ids:['b','i','r'],ngswt:10,avwt:10},am1:{kp:1,ids:['b','i','r'],ngswt:10},"
                + "alZone:{kp:1,ids:['zb','zi','zv'],avwt:10}}");
        // am and am1 share ngswt 10, so the two 105 calls go to each once; am and alZone share
        // avwt 10, so the two 107 calls split the same way.
        showInterstitials(2);
        for (int i = 0; i < 2; i++) {
            VectorAds.invokeAds(107, "");
            idle();
        }
        String log = adsLog();
        assertEquals(1, count(log, "am - Admob NGS Dismiss"));
        assertEquals(1, count(log, "am1 - Admob NGS Dismiss"));
        assertEquals(1, count(log, "am - Admob AV Dismiss"));
        assertEquals(1, count(log, "alZone - AppLovin AV Dismiss"));
    }

    private PopupWindow shownBanner() {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void bannerShowsHidesReloadsAndGoes() {
        startAds("{am:{kp:1,ids:['b','i','r'],bawt:20},am1:{kp:1,ids:['b','i','r'],bawt:10}}");
        VectorAds.invokeAds(102, "");
        // A 102 before any 101 leaves the banner not showing.
        assertFalse(shownBanner().isShowing());
        // Clearing the log here means the SHOW count below only counts from the 101 on.
        ShadowLog.clear();
        VectorAds.invokeAds(101, "");
        idle();
        assertTrue(shownBanner().isShowing());
        assertTrue(adsLog().contains("am - Admob Banner SHOW"));

        // A click makes the shown banner load again: it stays visible and logs a second SHOW for
        // am, whose bawt of 20 beats am1's 10.
        shownBanner().getContentView().performClick();
        idle();
        assertTrue(adsLog().contains("am - Admob Banner Click"));
        assertTrue(shownBanner().isShowing());
        assertEquals(2, count(adsLog(), "am - Admob Banner SHOW"));

        VectorAds.invokeAds(108, "");
        assertFalse(shownBanner().isShowing());
        VectorAds.invokeAds(101, "");
        idle();
        // After 108, a later 101 no longer brings the banner back.
        assertFalse(shownBanner().isShowing());
    }

    private int bannerGravity() {
        WindowManager.LayoutParams p =
                (WindowManager.LayoutParams) shownBanner().getContentView().getRootView().getLayoutParams();
        // Only the vertical bits are compared, so any horizontal gravity flags in the layout
        // params do not affect the result.
        return p.gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void positionMovesTheShownBannerAtOnce() {
        startAds("{am:{kp:1,ids:['b','i','r'],bawt:20}}");
        // With no 103 call yet, the banner sits at the top; "1" moves it to the bottom and "0"
        // back to the top, while it stays showing.
        assertEquals(Gravity.TOP, bannerGravity());
        VectorAds.invokeAds(103, "1");
        idle();
        assertTrue(shownBanner().isShowing());
        assertEquals(Gravity.BOTTOM, bannerGravity());
        VectorAds.invokeAds(103, "0");
        idle();
        assertEquals(Gravity.TOP, bannerGravity());

        VectorAds.invokeAds(108, "");
        VectorAds.invokeAds(103, "1");
        idle();
        // Once 108 has run, a 103 moves nothing into view.
        assertFalse(shownBanner().isShowing());
    }

    @Test
    public void higherBannerTakesOverAndAFailedOneIsReplaced() {
        String low = "am1:{kp:1,ids:['b','i','r'],bawt:10}";
        startAds("{" + low + "}");
        assertTrue(adsLog().contains("am1 - Admob Banner SHOW"));
        // Adding am with a higher bawt through reInitAdsPkg hides am1's banner and shows am's.
        assertTrue(VectorAds.reInitAdsPkg(config("{" + low + ",am:{kp:1,ids:['b','i','r'],bawt:20}}")));
        idle();
        assertTrue(adsLog().contains("am1 - Admob Banner HIDE"));
        assertTrue(adsLog().contains("am - Admob Banner SHOW"));

        // The higher one loses its unit id; clicked, it reloads, fails, and the lower one comes back.
        assertTrue(VectorAds.reInitAdsPkg(config("{" + low + ",am:{kp:1,ids:['','i','r'],bawt:20}}")));
        // The clear keeps am1's earlier SHOW out of the check that it comes back.
        ShadowLog.clear();
        shownBanner().getContentView().performClick();
        idle();
        assertTrue(adsLog().contains("am - Admob Banner Received Failed"));
        assertTrue(adsLog().contains("am1 - Admob Banner SHOW"));
    }
}
