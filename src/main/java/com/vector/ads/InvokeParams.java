/*
 * Constants shared by the game and the ad layer: keys for locally stored settings, with
 * LOCAL_TACTICS holding the ad config JSON, and the request IDs the game passes to
 * VectorAds.invokeAds.
 */
package com.vector.ads;

public class InvokeParams{

    public static final String LOCAL_TACTICS = "LC_TACTICS";//本地的json
    public static final String LOCAL_ADREMOVED = "LC_ADREMOVED";//去广告

    public static final int VA_INIT = 100;
    public static final int VA_SHOW_BANNER = 101;
    public static final int VA_HIDE_BANNER = 102;
    public static final int VA_SET_BANNER_PEC = 103;

    public static final int VA_IS_NGS_CACHE = 104;
    public static final int VA_SHOW_NGS = 105;
    public static final int VA_IS_AV_CACHE = 106;
    public static final int VA_SHOW_AV = 107;

    public static final int VA_REMOVEADS = 108;

    public static final int VA_ADD_UM_EVENT = 109;
    public static final int VA_START_UM_LEVEL = 110;
    public static final int VA_FAIL_UM_LEVEL = 111;
    public static final int VA_END_UM_LEVEL = 112;
    public static final int VA_GET_UM_OLPARAMS = 113;

    public static final int VA_ADD_UM_CALEVENT = 114;

    public static final int VA_LEAVE_GAME = 115;//退到后台

    public static final int VA_GET_FIREBASE_OLPARAMS = 200;


    /**
     * Callback types sent back to the game: 0 when an interstitial has been watched, and 1 with
     * the reward result of a video.
     */
    public static final int VA_IG_NGS = 0;
    public static final int VA_IG_RV = 1;

}
