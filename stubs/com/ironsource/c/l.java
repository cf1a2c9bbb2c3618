// Stand-in for the ironSource SDK's entry point (not the real one; the obfuscated names NativeAdUnit calls): init with an app key; rewarded video loads itself, interstitials load on request.
package com.ironsource.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.c.d.b_2;
import com.ironsource.c.e.k;
import com.ironsource.c.f.i;
import com.ironsource.c.f.r;

import java.util.Arrays;
import java.util.List;

public class l {

    // Ad units
    public enum a_2 { INTERSTITIAL, REWARDED_VIDEO }

    private static i interstitialListener;
    private static r videoListener;
    private static String appKey = "";
    private static List<a_2> adUnits = Arrays.asList();
    private static boolean interstitialReady;
    private static boolean videoAvailable;

    // Sets the interstitial listener
    public static void a(i listener) {
        interstitialListener = listener;
    }

    // Sets the rewarded video listener
    public static void a(r listener) {
        videoListener = listener;
    }

    // Init
    public static void a(Activity activity, String key, a_2... units) {
        appKey = key;
        adUnits = Arrays.asList(units);
        if (adUnits.contains(a_2.REWARDED_VIDEO)) {
            post(new Runnable() {
                @Override
                public void run() {
                    setVideoAvailable(!appKey.isEmpty());
                }
            });
        }
    }

    // Loads an interstitial
    public static void c() {
        post(new Runnable() {
            @Override
            public void run() {
                if (appKey.isEmpty() || !adUnits.contains(a_2.INTERSTITIAL)) {
                    interstitialListener.a_(new b_2(508, "Interstitial not initialized"));
                } else {
                    interstitialReady = true;
                    interstitialListener.z();
                }
            }
        });
    }

    // Is an interstitial ready
    public static boolean e() {
        return interstitialReady;
    }

    // Shows the interstitial: opened, shown, closed; it is spent
    public static void d() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    interstitialListener.c(new b_2(509, "No interstitial to show"));
                    return;
                }
                interstitialListener.A();
                interstitialListener.C();
                interstitialListener.B();
            }
        });
    }

    // Is a rewarded video available
    public static boolean b() {
        return videoAvailable;
    }

    // Shows the rewarded video to its end: opened, rewarded, closed, then the next one is available
    public static void a() {
        final boolean available = videoAvailable;
        videoAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!available) {
                    videoListener.d(new b_2(509, "No rewarded video to show"));
                    return;
                }
                videoListener.b(false);
                videoListener.c();
                videoListener.a(new k("DefaultRewardedVideo", "Virtual Item", 1));
                videoListener.d();
                setVideoAvailable(true);
            }
        });
    }

    // Resume: nothing plays in the background here
    public static void a(Activity activity) {
    }

    // Pause
    public static void b(Activity activity) {
    }

    private static void setVideoAvailable(boolean available) {
        videoAvailable = available;
        videoListener.b(available);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
