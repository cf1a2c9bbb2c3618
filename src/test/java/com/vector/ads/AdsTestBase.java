package com.vector.ads;

import com.vector.GameTestBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.Iterator;

/** Builds ads configs and starts VectorAds as the game does. */
public abstract class AdsTestBase extends GameTestBase {

    /**
     * Every section listed here is written as kp:0, so only the sections a test gives are on.
     */
    static final String[] SECTIONS = {"am", "am1", "am2", "fa", "fa1", "fa2", "alZone", "alZone1", "alZone2", "ua", "vg", "is"};

    /** A config of version 1 with every section off but those given, e.g. "{am:{kp:1,ids:['b','i','r'],bawt:1}}". */
    protected static String config(String sections) {
        try {
            JSONObject cfg = new JSONObject("{ver:1,swt:{kp:1,re:30}}");
            for (String s : SECTIONS) cfg.put(s, new JSONObject("{kp:0}"));
            JSONObject given = new JSONObject(sections);
            for (Iterator<String> it = given.keys(); it.hasNext(); ) {
                String key = it.next();
                // A given section replaces its default as a whole. Keys outside SECTIONS are added
                // as they are.
                cfg.put(key, given.get(key));
            }
            return cfg.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    protected void startAds(String sections) {
        VectorAds.initAds(activity, config(sections), "app-key", null);
        // Lets the loads that init starts finish before the test reads the log.
        idle();
    }

    /** The ads log lines ("VectorAds" tag) written so far, joined. */
    protected static String adsLog() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VectorAds")) all.append(item.msg).append('\n');
        return all.toString();
    }
}
