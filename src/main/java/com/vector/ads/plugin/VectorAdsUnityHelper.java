package com.vector.ads.plugin;

/**
 * Set by a Unity game; VectorAds then calls the game back through it instead of the native method.
 */
public class VectorAdsUnityHelper {

    public interface GameCallBack {
        void invokeGame(int id, String param);
    }

    /**
     * One callback for the whole process. Setting it again replaces the previous one.
     */
    public static GameCallBack callBack;
}
