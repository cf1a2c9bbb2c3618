/*
 * Serves banner, interstitial and rewarded video ads from the AppLovin SDK through the AdNetwork
 * contract, using one zone id per format from the config's three-entry ids array. Each format
 * keeps the same three pieces of state. An allowed flag is cleared for good by error 204. A
 * loading flag keeps one request in flight. The last received AppLovinAd is what the ready checks
 * test; it is cleared on dismissal, or for the banner on click or removal. Loads go through the
 * SDK's ad service and report back through the load listeners to manager, interstitialListener or
 * rewardListener. The banner sits in a PopupWindow pinned to the top or bottom of the activity,
 * and refreshTask tears it down and requests a new one refreshSeconds after each show. loadConfig
 * has to succeed first, since it sets sdk and the zone ids.
 */
package com.vector.ads.config;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.vector.ads.ADlogout;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialAdUnit extends AdNetwork {

    /**
     * Static, so AppLovinSdk.initializeSdk runs once per process however many instances load a
     * config; it is set before the call and never reset.
     */
    static boolean sdkInitialized = false;

    /**
     * Set in loadConfig only when the config has three ids; every load call dereferences it, so
     * those calls need a successful loadConfig first.
     */
    AppLovinSdk sdk;

    /**
     * Zone ids for banner, interstitial and rewarded video, read from ids positions 0, 1 and 2.
     */
    String bannerZoneId;
    String interstitialZoneId;
    String videoZoneId;

    /**
     * Seconds between a banner show and its refresh; loadConfig replaces it with the config's baRe
     * value, default 30.
     */
    int refreshSeconds = 30;

    PopupWindow bannerPopup;
    AppLovinAdView bannerView;
    boolean bannerLoading = false;
    AppLovinAd bannerAd = null;
    AppLovinInterstitialAdDialog interstitialDialog;
    boolean interstitialLoading = false;
    AppLovinAd interstitialAd = null;
    AppLovinIncentivizedInterstitial incentivizedAd;

    /**
     * Prefix for every log line; set only by getNetworkTag, setTag1 or setTag2, and null in the
     * messages until one of them runs.
     */
    String zoneName;

    boolean videoLoading = false;
    AppLovinAd videoAd = null;
    /**
     * Whether the last rewarded video was fully watched; reset in showAv, set by
     * videoPlaybackListener and passed to onAdClosed.
     */
    boolean videoCompleted = false;


    @Override
    public String getNetworkTag() {
        // Besides returning the tag, records it in zoneName for log messages.
        zoneName = "alZone";
        return "alZone";
    }

    /**
     * Same as getNetworkTag with another tag value; whichever tag method ran last decides
     * zoneName.
     */
    public String setTag1() {
        zoneName = "alZone1";
        return "alZone1";
    }

    public String setTag2() {
        zoneName = "alZone2";
        return "alZone2";
    }

    @Override
    public boolean loadConfig(AdConfigManager manager, JSONObject config) {
        if (super.loadConfig(manager, config)) {
            // The three format flags are set before the ids are checked, so they stay true even
            // when loadConfig then returns false.
            bannerEnabled = true;
            ngsEnabled = true;
            avEnabled = true;
            JSONArray ids = config.optJSONArray("ids");
            // With baRe set to 45, for example, setBannerVisible later posts the refresh 45000 ms
            // after a show.
            refreshSeconds = config.optInt("baRe", 30);
            // Any count other than exactly three rejects the config and leaves sdk and the zone
            // ids unset.
            if (ids != null && ids.length() == 3) {
                bannerZoneId = ids.optString(0, "");
                interstitialZoneId = ids.optString(1, "");
                videoZoneId = ids.optString(2, "");
                if (!sdkInitialized) {
                    sdkInitialized = true;
                    AppLovinSdk.initializeSdk(context);
                }
                if (sdk == null) {
                    // Kept per instance once fetched, so later configs with three ids reuse it.
                    sdk = AppLovinSdk.getInstance(context);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Created anew by each showBanner that gets past its guard, using new Handler(), which binds
     * to the calling thread's Looper; that thread must have one.
     */
    Handler handler;

    /**
     * removeBanner clears bannerAd and bannerLoading, which lets showBanner pass its guard and
     * request a fresh ad; the new ad appears only after the next setBannerVisible with hide false.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            InterstitialAdUnit.this.removeBanner();
            showBanner();
        }
    };

    /**
     * Cleared by load error 204; once false, showBanner returns at once for the life of this
     * instance.
     */
    boolean bannerAllowed = true;
    AppLovinAdLoadListener bannerLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            ADlogout.info(zoneName + " - AppLovin Banner Received");
            bannerLoading = false;
            // The ad is stored but not rendered; setBannerVisible renders it into bannerView when
            // asked to show.
            bannerAd = appLovinAd;
            manager.onBannerLoaded(InterstitialAdUnit.this);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ADlogout.info(zoneName + " - AppLovin Banner Received Failed" + errorCode);
            // error 204 disables further requests
            if (errorCode == 204)
                bannerAllowed = false;
            bannerLoading = false;
            bannerAd = null;
            manager.onBannerFailed(InterstitialAdUnit.this);
        }
    };
    AppLovinAdClickListener bannerClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            ADlogout.info(zoneName + " - AppLovin Banner Click");
            // Dropping the ad makes isBannerLoaded false and lets the next showBanner request a
            // new one; the popup is left as it is.
            InterstitialAdUnit.this.bannerAd = null;
            manager.onBannerClicked(InterstitialAdUnit.this);
        }
    };

    @Override
    public void showBanner() {
        // Keeps at most one request in flight and skips a request while an ad is held; a second
        // call before adReceived, for example, sees bannerLoading true and returns.
        if (!bannerAllowed || bannerLoading || bannerAd != null)
            return;
        // Disposes of the previous popup and view before building new ones.
        removeBanner();
        bannerLoading = true;
        bannerAd = null;
        bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, context);
        bannerView.setAdClickListener(bannerClickListener);
        // The popup is built around the view before the ad arrives, so setBannerVisible has a
        // popup to show once bannerAd is set.
        createBannerPopup();

        // Asynchronous: the result lands in bannerLoadListener, which clears bannerLoading and
        // sets or nulls bannerAd.
        sdk.getAdService().loadNextAdForZoneId(bannerZoneId, bannerLoadListener);
        bannerView.setFocusable(true);
        bannerView.setBackgroundColor(Color.TRANSPARENT);

        // Drops any refresh still pending from the previous banner so only one refresh cycle runs.
        if (handler != null) handler.removeCallbacks(refreshTask);
        handler = new Handler();

        ADlogout.info(zoneName + " - AppLovin Banner request");
    }

    private void createBannerPopup() {
        bannerPopup = new PopupWindow(bannerView,
                LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.BANNER.getHeight()));

        // Copies the activity's system UI visibility flags onto the popup so showing it keeps the
        // same system bar state.
        int flags = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        bannerPopup.getContentView().setSystemUiVisibility(flags);
        setPopupLayoutType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    /**
     * A position of exactly 0 pins the popup to the top; any other value, e.g. 1 or 0.5, pins it
     * to the bottom. Returns without showing when no popup exists.
     */
    private void showPopup(float position) {
        if (bannerPopup == null) return;
        if (position == 0)
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(),
                    Gravity.TOP, 0, 0);
        else
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(),
                    Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean isBannerLoaded() {
        // True from adReceived until the ad is clicked, hidden or removed.
        return bannerAd != null;
    }

    /**
     * With hide true a showing popup is dismissed, with hide false a hidden one is shown at
     * position; both branches run on the UI thread via runOnUiThread.
     */
    @Override
    public void setBannerVisible(final boolean hide, final float position) {
        // This check runs on the calling thread; the show branch checks bannerAd again on the UI
        // thread because it may be cleared before the runnable runs.
        if (bannerAd == null)
            return;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hide && bannerPopup != null && bannerPopup.isShowing()) {
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                    ADlogout.info(zoneName + " - AppLovin Banner HIDE");
                    // A hide discards the ad and starts a new request at once, so the next show
                    // displays a fresh ad rather than the one just hidden.
                    removeBanner();
                    showBanner();
                } else if (!hide && bannerPopup != null && !bannerPopup.isShowing() && bannerAd != null) {
                    showPopup(position);
                    bannerView.setVisibility(View.VISIBLE);
                    // The cached ad is rendered only now, at show time.
                    bannerView.renderAd(bannerAd);
                    bannerView.requestLayout();
                    bannerView.requestFocus();
                    ADlogout.info(zoneName + " - AppLovin Banner SHOW");
                    // Each show schedules one refresh, 30000 ms later with the default of 30
                    // seconds; showBanner, once past its guard, removes a pending refresh before
                    // replacing the handler.
                    handler.postDelayed(refreshTask, refreshSeconds * 1000);
                }
            }
        });

    }

    @Override
    public void removeBanner() {
        // Every step is null-checked, so calling it with no banner only resets the state.
        if (bannerPopup != null)
            bannerPopup.dismiss();
        if (bannerView != null) {
            // The view is destroyed and then detached from any ViewGroup parent it still has.
            bannerView.destroy();
            ViewParent parent = bannerView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerView);
            }
        }
        // Clearing bannerLoading lets the next showBanner send a request even while an earlier one
        // is unanswered.
        bannerLoading = false;
        bannerAd = null;
        bannerView = null;
        bannerPopup = null;
    }

    @Override
    public void pauseBanner() {
    }

    @Override
    public void resumeBanner() {
    }

    @Override
    public void destroyBanner() {
    }


    /**
     * Cleared by load error 204; once false, loadNgs stops requesting for this instance.
     */
    boolean interstitialAllowed = true;
    AppLovinAdLoadListener interstitialLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            ADlogout.info(zoneName + " - AppLovin NGS Received");
            interstitialLoading = false;
            interstitialAd = appLovinAd;
            // Readiness is just the stored ad, so isNgsReady turns true here.
            interstitialListener.onInterstitialLoaded(InterstitialAdUnit.this);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ADlogout.info(zoneName + " - AppLovin NGS Received Failed " + errorCode);
            // error 204 disables further requests
            if (errorCode == 204)
                interstitialAllowed = false;
            interstitialLoading = false;
            interstitialAd = null;
            interstitialListener.onInterstitialFailed(InterstitialAdUnit.this);
        }
    };
    AppLovinAdClickListener interstitialClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            ADlogout.info(zoneName + " - AppLovin NGS Click");
            interstitialListener.onInterstitialClicked(InterstitialAdUnit.this);
        }
    };
    AppLovinAdDisplayListener interstitialDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            ADlogout.info(zoneName + " - AppLovin NGS Dismiss");
            // Clearing the ad after it is hidden makes isNgsReady false until loadNgs receives
            // another.
            interstitialAd = null;
            interstitialListener.onInterstitialDismissed(InterstitialAdUnit.this);
        }
    };

    @Override
    public boolean isNgsReady() {
        return interstitialAd != null;
    }

    @Override
    public void loadNgs() {
        // The dialog and its listeners are created once, on the first call, even when the request
        // below is then skipped.
        if (interstitialDialog == null) {
            interstitialDialog = AppLovinInterstitialAd.create(sdk, context);
            interstitialDialog.setAdDisplayListener(interstitialDisplayListener);
            interstitialDialog.setAdClickListener(interstitialClickListener);
        }
        // Same guard as the banner: no request when disabled, already loading or still holding an
        // unshown ad.
        if (!interstitialAllowed || interstitialLoading || interstitialAd != null)
            return;
        interstitialLoading = true;
        interstitialAd = null;
        ADlogout.info(zoneName + " - AppLovin NGS Request");
        sdk.getAdService().loadNextAdForZoneId(interstitialZoneId, interstitialLoadListener);
    }


    @Override
    public void showNgs() {
        // Shows the cached ad; the ad is cleared only by adHidden, so a second call before
        // dismissal shows it again.
        if (isNgsReady())
            interstitialDialog.showAndRender(interstitialAd);
    }



    /**
     * Cleared by load error 204; once false, loadAv stops requesting for this instance.
     */
    boolean videoAllowed = true;
    AppLovinAdLoadListener videoLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            ADlogout.info(zoneName + " - AppLovin AV Received");
            videoLoading = false;
            videoAd = appLovinAd;
            // isAvReady turns true here.
            rewardListener.onAdLoaded(InterstitialAdUnit.this);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ADlogout.info(zoneName + " - AppLovin AV Received Failed" + errorCode);
             // error 204 disables further requests
            if (errorCode == 204)
                videoAllowed = false;
            videoLoading = false;
            videoAd = null;
            rewardListener.onAdFailedToLoad(InterstitialAdUnit.this);
        }
    };
    AppLovinAdClickListener videoClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            ADlogout.info(zoneName + " - AppLovin AV Click");
            rewardListener.onAdClicked(InterstitialAdUnit.this);
        }
    };
    AppLovinAdDisplayListener videoDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            ADlogout.info(zoneName + " - AppLovin AV Dismiss");
            // Clearing the ad makes isAvReady false until loadAv receives another.
            videoAd = null;
            // videoCompleted holds the fullyWatched value from videoPlaybackEnded, or false if
            // playback never ended.
            rewardListener.onAdClosed(InterstitialAdUnit.this, videoCompleted);
        }
    };
    AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            // Only fullyWatched is kept; percentViewed is ignored.
            videoCompleted = fullyWatched;
        }
    };
    /**
     * Every reward callback is empty; the completion flag reported on close comes from
     * videoPlaybackListener alone.
     */
    AppLovinAdRewardListener videoRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        }

	     @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        }

	    @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
	    }

	   @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        }
    };



    @Override
    public boolean isAvReady() {
        return videoAd != null;
    }

    @Override
    public void loadAv() {
        // Created once; loadAv fetches the ad through the ad service with videoZoneId, and showAv
        // plays it through this object.
        if (incentivizedAd == null)
            incentivizedAd = AppLovinIncentivizedInterstitial.create(sdk);
        if (!videoAllowed || videoLoading || videoAd != null)
            return;
        videoLoading = true;
        videoAd = null;
        sdk.getAdService().loadNextAdForZoneId(videoZoneId, videoLoadListener);
        ADlogout.info(zoneName + " - Applovin AV Requested");
    }

    @Override
    public void showAv() {
        if (isAvReady()) {
            // Reset before each show so a fully watched earlier video does not count for this one.
            videoCompleted = false;
            incentivizedAd.show(videoAd, context, videoRewardListener, videoPlaybackListener, videoDisplayListener, videoClickListener);
        }
    }
}
