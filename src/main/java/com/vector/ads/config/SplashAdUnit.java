/*
 * Serves banner and interstitial ads from the com.facebook.ads SDK, with rewarded video off, and
 * only when BasePlatform.isFacebookEnable allows it for the context. The config's two ids name the
 * banner and the interstitial placement. showBanner builds a new AdView, starts its load and wraps
 * it in a PopupWindow. bannerListener tracks the requesting and loaded flags and tells manager,
 * and setBannerVisible shows or dismisses the popup at the top or bottom on the UI thread. loadNgs
 * replaces the InterstitialAd with a fresh one on each call, and isNgsReady asks that object
 * whether it is loaded and still valid. Errors with code 1000 are counted per format, and once a
 * count exceeds maxFailures that format stops requesting and reports not ready.
 */
package com.vector.ads.config;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.vector.ads.ADlogout;
import com.vector.plugin.BasePlatform;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAdUnit extends AdNetwork {

    String bannerId;

    String interstitialId;

    AdView adView;

    /**
     * Log prefix, set by whichever of getNetworkTag, setTag1 and setTag2 ran last.
     */
    String networkName;
    PopupWindow bannerPopup;
    /**
     * With 2, counts of 0, 1 and 2 still allow requests, and the third code-1000 error stops them.
     */
    final int maxFailures = 2;
    /**
     * Counts only code-1000 banner errors; nothing in this class resets it.
     */
    int bannerFailures = 0;
    /**
     * bannerRequesting keeps one request in flight; bannerLoaded is true from onAdLoaded until a
     * click, an error or removeBanner.
     */
    boolean bannerRequesting = false;
    boolean bannerLoaded = false;

    /**
     * Counts only code-1000 interstitial errors and is never reset here.
     */
    int interstitialFailures = 0;
    boolean interstitialRequesting = false;

    InterstitialAd interstitialAd;


    @Override
    public String getNetworkTag() {
        networkName = "fa";
        return "fa";
    }

    public String setTag1() {
        networkName = "fa1";
        return "fa1";
    }

    public String setTag2() {
        networkName = "fa2";
        return "fa2";
    }

    @Override
    public boolean loadConfig(AdConfigManager manager, JSONObject config) {
        // Both the base config and the Facebook check must pass; otherwise no format flag is set
        // and the config is rejected.
        if (super.loadConfig(manager, config) && BasePlatform.isFacebookEnable(context)) {
            bannerEnabled = true;
            ngsEnabled = true;
            avEnabled = false;
            JSONArray ids = config.optJSONArray("ids");
            // Exactly two ids, banner then interstitial; any other count returns false.
            if (ids != null && ids.length() == 2) {
                bannerId = ids.optString(0, "");
                interstitialId = ids.optString(1, "");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    AdListener bannerListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            ADlogout.info(networkName + " - FB Banner Received Failed");
            bannerLoaded = false;
            bannerRequesting = false;
            // Other error codes still report failure but do not count toward maxFailures.
            if (adError.getErrorCode() == 1000)
                bannerFailures++;

            manager.onBannerFailed(SplashAdUnit.this);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ADlogout.info(networkName + " - FB Banner Received");
            // The popup already exists from showBanner, so setBannerVisible can show it once this
            // flag is set.
            bannerLoaded = true;
            bannerRequesting = false;
            manager.onBannerLoaded(SplashAdUnit.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            ADlogout.info(networkName + " - FB Banner Click");
            // A click clears bannerLoaded so the next showBanner requests a new ad; the current
            // view and popup stay until removeBanner.
            bannerLoaded = false;
            manager.onBannerClicked(SplashAdUnit.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            ADlogout.info(networkName + " - FB Banner onLoggingImpression");

        }
    };

    @Override
    public void showBanner() {

        // After more than maxFailures code-1000 errors, banners are not requested again.
        if (bannerFailures > maxFailures)
            return;

        // Hiding the popup does not clear bannerLoaded, so a hidden ad blocks new requests until
        // it is clicked, fails or is removed.
        if (bannerRequesting || bannerLoaded)
            return;

        try {
            // Disposes of any earlier view and popup first.
            removeBanner();
            bannerRequesting = true;
            bannerLoaded = false;
            adView = new AdView(context, bannerId, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(bannerListener);
            // Asynchronous; bannerListener receives the result. The popup is built right after,
            // around the same view.
            adView.loadAd();
            createBannerPopup();
            adView.setFocusable(true);
            adView.setBackgroundColor(Color.TRANSPARENT);
            ADlogout.info(networkName + " - FB Banner request");
        } catch (Exception e) {
            adView = null;
            bannerLoaded = false;
            bannerRequesting = false;
            ADlogout.info(networkName + " - FB Banner request Error");
        }
    }

    private void createBannerPopup() {
        // Popup height comes from the com.google.android.gms AdSize.BANNER height in pixels for
        // this context, not from the Facebook AdView.
        final int bannerHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(context);
        bannerPopup = new PopupWindow(adView,
                LayoutParams.MATCH_PARENT,
                bannerHeight);

        // Carries the activity's system UI visibility flags over to the popup so showing it keeps
        // the same system bar state.
        int flags = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        bannerPopup.getContentView().setSystemUiVisibility(flags);
        setPopupLayoutType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    /**
     * Exactly 0 pins the popup to the top, any other value to the bottom; bannerPopup must be
     * non-null, which the only caller checks first.
     */
    private void showPopup(float position) {
        if (position == 0)
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(),
                    Gravity.TOP, 0, 0);
        else
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(),
                    Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean isBannerLoaded() {
        // Both conditions are needed: a loaded ad and no more than maxFailures counted errors.
        return bannerLoaded && bannerFailures <= maxFailures;
    }

    @Override
    public void setBannerVisible(final boolean hide, final float position) {
        // Hiding only dismisses the popup; the AdView and bannerLoaded remain, so a later show
        // reuses the same ad without a new request.
        if (!bannerLoaded)
            return;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hide && bannerPopup != null && bannerPopup.isShowing()) {
                    adView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                    ADlogout.info(networkName + " - FB Banner HIDE");
                } else if (!hide && bannerPopup != null && !bannerPopup.isShowing()) {
                    showPopup(position);
                    adView.setVisibility(View.VISIBLE);
                    adView.requestLayout();
                    adView.requestFocus();
                    ADlogout.info(networkName + " - FB Banner SHOW");
                }
            }
        });

    }

    @Override
    public void removeBanner() {
        if (bannerPopup != null) bannerPopup.dismiss();
        if (adView != null) {
            try { // failures while destroying are ignored
                // The listener is unset before destroy, so bannerListener is no longer attached to
                // the discarded view.
                adView.setAdListener(null);
                adView.destroy();
            } catch (Exception ignored) {
            }
            // Runs even if destroy threw, so the view is still detached from its parent.
            ViewParent parent = adView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
        }
        // Clearing the flags lets the next showBanner send a request.
        bannerRequesting = false;
        bannerLoaded = false;
        adView = null;
        bannerPopup = null;
    }

    final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            ADlogout.info(networkName + " - FB NGS Dismiss");
            // Dismissal only reports to interstitialListener; the ad object is replaced on the
            // next loadNgs.
            interstitialListener.onInterstitialDismissed(SplashAdUnit.this);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            ADlogout.info(networkName + " - FB NGS Received Failed");
            // Clearing the flag lets loadNgs retry; only code 1000 counts toward maxFailures.
            interstitialRequesting = false;
            if (adError.getErrorCode() == 1000)
                interstitialFailures++;
            interstitialListener.onInterstitialFailed(SplashAdUnit.this);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ADlogout.info(networkName + " - FB NGS Received");
            // Only the request flag is cleared; readiness is read from interstitialAd itself in
            // isNgsReady.
            interstitialRequesting = false;
            interstitialListener.onInterstitialLoaded(SplashAdUnit.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            ADlogout.info(networkName + " - FB NGS Click");
            interstitialListener.onInterstitialClicked(SplashAdUnit.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            ADlogout.info(networkName + " - FB NGS onLoggingImpression");

        }
    };

    @Override
    public boolean isNgsReady() {
        try {
            // Ready needs an ad object, no more than maxFailures counted errors, a loaded ad and
            // one not invalidated; any exception from these checks yields false.
            return interstitialAd != null && interstitialFailures <= maxFailures &&
                    interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void loadNgs() {

        // Only one request runs at a time. The flag is cleared by onAdLoaded, onError or a request
        // that throws.
        if (interstitialFailures > maxFailures || interstitialRequesting)
            return;

        interstitialRequesting = true;
        try {
            // A new request destroys the previous ad, even a loaded, unshown one, after unsetting
            // its listener.
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(context, interstitialId);
            interstitialAd.setAdListener(interstitialAdListener);
            interstitialAd.loadAd();
            ADlogout.info(networkName + " - FB NGS Requested");
        } catch (Exception e) {
            // If creating or loading throws, the ad and flag are cleared so a later loadNgs can
            // retry.
            interstitialAd = null;
            interstitialRequesting = false;
            ADlogout.info(networkName + " - FB NGS Requested error");
        }
    }

    @Override
    public void showNgs() {
        try {
            // An ad that is not ready is not shown; exceptions thrown by show are logged and
            // swallowed.
            if (isNgsReady())
                interstitialAd.show();
        } catch (Exception e) {
            ADlogout.info(networkName + " - FB Show NGS error");
        }
    }

    /**
     * Dismisses the banner popup and releases both the banner view and the interstitial. The
     * references are cleared even if a destroy call throws.
     */
    @Override
    public void destroyBanner() {
        try {
            if (bannerPopup != null)
                bannerPopup.dismiss();
            if (adView != null)
                adView.destroy();
            adView = null;
            if (interstitialAd != null)
                interstitialAd.destroy();
            interstitialAd = null;
        } catch (Exception e) {
            interstitialAd = null;
            adView = null;
        }
    }
}
