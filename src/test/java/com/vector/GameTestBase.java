package com.vector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.plugin.VectorNativeUnityHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Starts the plug-in as a game's activity does and records the game callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Activity activity;
    /** Game callbacks in order: "plat ID PAYLOAD" from VectorNative, "ads ID PAYLOAD" from VectorAds. */
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        // Each test is a fresh start of the game process: the bridges' helpers are made anew.
        for (String[] field : new String[][] {{"com.vector.VectorNative", "customIapHelper"}, {"com.vector.gms.GmsHelper", "instance"}}) {
            // Fields are looked up by name, so renaming either static field breaks every test.
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before initNative, so anything sent during start-up is recorded too.
        VectorNativeUnityHelper.callBack = (id, json) -> calls.add("plat " + id + " " + json);
        VectorAdsUnityHelper.callBack = (id, param) -> calls.add("ads " + id + " " + param);
        VectorNative.initNative(activity, null);
    }

    /** Runs what is due on the main looper, then waits a little for background threads. */
    protected void idle() {
        // Twenty rounds of 10 ms give background work about 200 ms to post back. The last idle
        // runs what arrived during the final sleep.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected void waitSeconds(long seconds) {
        // Moves the main looper's clock forward and runs delayed tasks due in that span, with no
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Installs a package with a launcher activity, as a store or another game would be. */
    protected void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Both the package and a launcher filter are registered, so lookups by package name and by
        // launch intent both find it.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
