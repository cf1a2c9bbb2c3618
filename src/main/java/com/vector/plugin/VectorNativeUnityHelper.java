package com.vector.plugin;

/**
 * Set by a Unity game; VectorNative then calls the game back through it instead of the native method.
 */
public class VectorNativeUnityHelper {

    public interface GameCallBack {
        void invokeGame(int methodID, String jsonString);
    }

    /**
     * Static and null until a game sets it; one callback serves the whole process.
     */
    public static GameCallBack callBack;
}
