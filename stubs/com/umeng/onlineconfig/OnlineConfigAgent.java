// Stand-in for the Umeng online-config SDK (not the real one): the server holds the JSON file named by the system property "umeng.onlineconfig.file".
package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private boolean debug;
    private UmengOnlineConfigureListener listener;
    private JSONObject config;

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void removeOnlineConfigListener() {
        listener = null;
    }

    // The fetch runs on the main looper, after the caller returns; the file is read then.
    public void updateOnlineConfig(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            config = fetch();
            if (debug) {
                Log.d("OnlineConfigAgent", "fetched " + config);
            }
            if (listener != null) {
                listener.onDataReceived(config);
            }
        });
    }

    public JSONObject getConfigParamsJson(Context context) {
        return config;
    }

    private static JSONObject fetch() {
        String path = System.getProperty("umeng.onlineconfig.file");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad online config file " + path, e);
        }
    }
}
