/*
 * onCreate points both game callback hooks at System.out, then initializes VectorNative, then
 * VectorAds with the text of ADS_CONFIG and APP_KEY. The start, resume, pause, stop and destroy
 * steps and activity results are each forwarded to both bridges after the superclass call,
 * VectorNative before VectorAds.
 */
package com.vector.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vector.VectorNative;
import com.vector.ads.VectorAds;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.plugin.VectorNativeUnityHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The game's activity, as the engine writes it: starts both bridges, forwards its lifecycle, prints the game callbacks. */
public class GameActivity extends Activity {

    /**
     * The path is resolved against the working directory; if the file is missing, onCreate throws
     * and the host's setup fails.
     */
    static final String ADS_CONFIG = "example/ads_config.json";
    static final String APP_KEY = "5ba842db0d8475e2561aacb0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initialization so that callbacks fired during init are printed; the two-space
        // indent lets LineFilter pass them through unmarked.
        VectorNativeUnityHelper.callBack = (id, json) -> System.out.println("  game <- plat " + id + " " + json);
        VectorAdsUnityHelper.callBack = (id, param) -> System.out.println("  game <- ads " + id + " " + param);
        VectorNative.initNative(this, null);
        try {
            // The file is read as UTF-8 and handed over as a JSON string.
            VectorAds.initAds(this, new String(Files.readAllBytes(Paths.get(ADS_CONFIG)), StandardCharsets.UTF_8), APP_KEY, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        VectorNative.onStart();
        VectorAds.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VectorNative.onResume();
        VectorAds.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VectorNative.onPause();
        VectorAds.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VectorNative.onStop();
        VectorAds.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VectorNative.onDestroy();
        VectorAds.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VectorNative.onActivityResult(requestCode, resultCode, data);
        VectorAds.onActivityResult(requestCode, resultCode, data);
    }
}
