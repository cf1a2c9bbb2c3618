// Stand-in for Firebase Remote Config (not the real one): the server holds the JSON object in the file named by the system property "firebase.remoteconfig.file".
package com.google.firebase.remoteconfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    // Asks the server on every call; "" when it has no value for the key.
    public String getString(String key) {
        // Reread every call; Firebase serves only activated, previously fetched values.
        String path = System.getProperty("firebase.remoteconfig.file");
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)).optString(key);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad remote config file " + path, e);
        }
    }
}
