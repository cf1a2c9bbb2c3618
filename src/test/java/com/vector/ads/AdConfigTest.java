/*
 * Tests how VectorAds settles on its ad config: the copy stored under InvokeParams.LOCAL_TACTICS
 * against the default given to initAds, the checks in reInitAdsPkg, switch and version rules, a
 * lasting removal flag, and online configs whose files are named by system properties. Each test
 * starts ads through AdsTestBase and judges the result mostly by whether invokeAds(104) answers
 * "true".
 */
package com.vector.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.vector.plugin.Utility;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** The stored-versus-default config, the manager's config rules, and the online config. */
public class AdConfigTest extends AdsTestBase {

    /**
     * A section that makes 104 answer "true" in these tests, while config("{}") without it answers
     * "false".
     */
    static final String AM = "{am:{kp:1,ids:['b','i','r'],ngswt:1}}";

    /**
     * System properties are global to the JVM, so both are cleared after every test; otherwise one
     * test's served file would reach the next.
     */
    @After
    public void clearServers() {
        System.clearProperty("umeng.onlineconfig.file");
        System.clearProperty("firebase.remoteconfig.file");
    }

    private String stored() {
        // The null default tells an absent stored config apart from an empty one.
        return Utility.readPlatConfig(activity, InvokeParams.LOCAL_TACTICS, null);
    }

    @Test
    public void storedConfigOfTheSameVersionWins() {
        // When the versions are equal the stored copy is used, so 104 follows AM rather than the
        // empty default.
        Utility.writePlatConfig(activity, InvokeParams.LOCAL_TACTICS, config(AM));
        VectorAds.initAds(activity, config("{}"), "k", null);
        idle();
        assertEquals("true", VectorAds.invokeAds(104, ""));
    }

    @Test
    public void newerDefaultConfigReplacesTheStoredOne() {
        Utility.writePlatConfig(activity, InvokeParams.LOCAL_TACTICS, config(AM));
        // A default with a higher ver replaces the stored copy both in use and in storage, as
        // stored() shows.
        String newer = config("{ver:2}");
        VectorAds.initAds(activity, newer, "k", null);
        idle();
        assertEquals("false", VectorAds.invokeAds(104, ""));
        assertEquals(newer, stored());
    }

    @Test
    public void malformedStoredConfigGivesWayToTheDefault() {
        // Stored text that cannot be parsed gives way to the default, but it is left in storage
        // unchanged.
        Utility.writePlatConfig(activity, InvokeParams.LOCAL_TACTICS, "{broken");
        VectorAds.initAds(activity, config(AM), "k", null);
        idle();
        assertEquals("true", VectorAds.invokeAds(104, ""));
        assertEquals("{broken", stored());
    }

    @Test
    public void firstVersionFixesTheConfigAndAMissingSectionFails() {
        startAds("{}");
        // reInitAdsPkg fails when the version differs from the first config, as ver:2 does, and
        // when the text is not one built by config(), as the bare ver:1 object is; only a matching
        // config returns true.
        assertFalse(VectorAds.reInitAdsPkg(config("{ver:2}")));
        assertFalse(VectorAds.reInitAdsPkg("{ver:1,swt:{kp:1}}"));
        assertTrue(VectorAds.reInitAdsPkg(config(AM)));
        idle();
        assertEquals("true", VectorAds.invokeAds(104, ""));
    }

    @Test
    public void withoutASwitchTheRefreshWaitsThirtySeconds() throws Exception {
        // With swt removed the refresh must wait. The main looper runs one task at a time, up to
        // 1000 tasks, until REFRESH ADS is logged, and the simulated clock must then have moved at
        // least 30000 ms.
        org.json.JSONObject cfg = new org.json.JSONObject(config(AM));
        cfg.remove("swt");
        long start = SystemClock.uptimeMillis();
        VectorAds.initAds(activity, cfg.toString(), "k", null);
        for (int i = 0; i < 1000 && !adsLog().contains("REFRESH ADS"); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(adsLog().contains("REFRESH ADS"));
        assertTrue(SystemClock.uptimeMillis() - start >= 30000);
    }

    @Test
    public void switchAndVersionListRemoveAds() {
        // kp:0 under swt turns ads off, and a clsver list holding '12' does too, while ['11']
        // alone leaves them on.
        startAds("{am:{kp:1,ids:['b','i','r'],ngswt:1},swt:{kp:0}}");
        assertEquals("false", VectorAds.invokeAds(104, ""));
        startAds("{am:{kp:1,ids:['b','i','r'],ngswt:1},swt:{kp:1,clsver:['11','12']}}");
        assertEquals("false", VectorAds.invokeAds(104, ""));
        startAds("{am:{kp:1,ids:['b','i','r'],ngswt:1},swt:{kp:1,clsver:['11']}}");
        assertEquals("true", VectorAds.invokeAds(104, ""));
    }

    @Test
    public void removedAdsStayRemoved() {
        startAds(AM);
        // 108 removes ads and stores "yes" under LOCAL_ADREMOVED; a later start keeps them removed
        // even with a config that would show them.
        VectorAds.invokeAds(108, "");
        assertEquals("false", VectorAds.invokeAds(104, ""));
        assertEquals("yes", Utility.readPlatConfig(activity, InvokeParams.LOCAL_ADREMOVED, "no"));
        startAds(AM);
        assertEquals("false", VectorAds.invokeAds(104, ""));
    }

    private void serve(String property, String json) throws Exception {
        // The JSON goes into a temp file, and its path is put in the named system property, where
        // these tests' config fetch reads it.
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(property, file.getAbsolutePath());
    }

    @Test
    public void onlineConfigDeliversNewAds() throws Exception {
        // The remote copy differs from the default only in ngswt, so stored() equal to remote
        // proves the online config was saved; a mask of ["3"] leaves it applied, unlike ["12"]
        // below.
        String remote = config(AM).replace("\"ngswt\":1", "\"ngswt\":2");
        serve("umeng.onlineconfig.file", new org.json.JSONObject().put("maskvers", "[\"3\"]").put("ads", remote)
                .put("bonus", "50").toString());
        startAds("{}");
        assertEquals("true", VectorAds.invokeAds(104, ""));
        assertEquals(remote, stored());
        // 113 returns any other online key's value as text, and "" for a key that is missing.
        assertEquals("50", VectorAds.invokeAds(113, "bonus"));
        assertEquals("", VectorAds.invokeAds(113, "none"));
    }

    @Test
    public void onlineConfigWithoutAMaskDeliversAds() throws Exception {
        serve("umeng.onlineconfig.file", new org.json.JSONObject().put("ads", config(AM)).toString());
        startAds("{}");
        assertEquals("true", VectorAds.invokeAds(104, ""));
        assertEquals(config(AM), stored());
    }

    @Test
    public void maskedVersionIgnoresTheOnlineConfig() throws Exception {
        serve("umeng.onlineconfig.file", new org.json.JSONObject().put("maskvers", "[\"12\"]").put("ads", config(AM))
                .toString());
        startAds("{}");
        assertEquals("false", VectorAds.invokeAds(104, ""));
        // A listed version makes the whole online config ignored: nothing is stored and 104 stays
        // "false".
        assertEquals(null, stored());
    }

    @Test
    public void analyticsAndRemoteParameters() throws Exception {
        // Remote parameters come from a second served file and are read back with 200.
        serve("firebase.remoteconfig.file", "{\"speed\":\"fast\"}");
        startAds("{}");
        ShadowLog.clear();
        // 109 to 112 log a custom event and a level's start, fail and finish. 114 takes JSON with
        // event and num, and the call without num must log nothing, so "coins" appears exactly
        // once.
        VectorAds.invokeAds(109, "garage_open");
        VectorAds.invokeAds(110, "level1");
        VectorAds.invokeAds(111, "level1");
        VectorAds.invokeAds(112, "level2");
        VectorAds.invokeAds(114, "{\"event\":\"coins\",\"num\":30}");
        VectorAds.invokeAds(114, "{\"event\":\"coins\"}");
        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("garage_open"));
        assertTrue(log, log.contains("start level level1") && log.contains("fail level level1")
                && log.contains("finish level level2"));
        assertEquals(1, log.split("coins", -1).length - 1);
        assertEquals("fast", VectorAds.invokeAds(200, "speed"));
        assertEquals("", VectorAds.invokeAds(200, "slow"));
    }

    @Test
    public void leavesToTheHomeScreenAndForwardsTheLifecycle() {
        startAds("{}");
        // 115 starts an intent with the HOME category, leaving the game for the launcher.
        VectorAds.invokeAds(115, "");
        assertTrue(nextStarted().hasCategory(android.content.Intent.CATEGORY_HOME));
        ShadowLog.clear();
        VectorAds.onStart();
        VectorAds.onResume();
        VectorAds.onPause();
        VectorAds.onStop();
        VectorAds.onDestroy();
        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("session resume") && log.contains("session pause"));
        ShadowLog.clear();
        // After onDestroy no refresh runs, even after 31 seconds, which is past the 30-second wait
        // above.
        waitSeconds(31);
        assertFalse(adsLog().contains("REFRESH ADS"));
    }
}
