/*
 * Google Mobile Ads implementation of AdNetwork for banners, interstitials and rewarded video,
 * driven by AdConfigManager. loadConfig takes the three ad unit IDs from the config; each format
 * then keeps a loading/loaded flag pair, where load calls set loading, SDK listener callbacks
 * clear it and set or clear loaded, and the manager is told of each outcome. Showing acts only
 * when the matching loaded flag is set. The banner sits in a PopupWindow that showBanner builds
 * but does not display; setBannerVisible shows it at the top or bottom or dismisses it.
 */
package com.vector.ads.config;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vector.ads.ADlogout;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMobNetwork extends AdNetwork{

    /**
     * Only the three tag methods assign it, so it stays null, and log lines print null, until one
     * of them runs; loadConfig checks it to decide whether to initialize MobileAds.
     */
    String networkTag;

    @Override
    public String getNetworkTag(){
        networkTag = "am";
        return "am";
    }
    public String setTag1(){
        networkTag = "am1";
        return "am1";
    }

    public String setTag2(){
        networkTag = "am2";
        return "am2";
    }

    /**
     * Static, so MobileAds initialization is attempted at most once across all instances; it is
     * set even when appId is empty, which then skips initialization for the rest of the process.
     */
    static boolean appInitialized;

    String bannerUnitId;
    String interstitialUnitId;
    String rewardUnitId;

    AdView bannerView;
    /**
     * Each loading/loaded pair in this class is never both true: a request sets loading and clears
     * loaded, and every result clears loading.
     */
    boolean bannerLoading = false;
    boolean bannerLoaded = false;

    boolean ngsLoading = false;
    boolean ngsLoaded = false;

    boolean avLoading = false;
    boolean avLoaded = false;
    /**
     * Set by onRewarded during playback and reset by showAv before each show, so onAdClosed
     * reports whether this showing earned a reward.
     */
    boolean rewardGranted;

    InterstitialAd interstitial;
    RewardedVideoAd rewardedVideo;

    PopupWindow bannerPopup;

    @Override
    public boolean loadConfig(AdConfigManager manager, JSONObject config) {
        // Needs the base checks to pass (config present, "kp" equal to 1); then all three formats
        // are enabled and "ids" must hold exactly three entries in banner, interstitial, reward
        // order. For example, an "ids" array of two entries returns false.
        if( super.loadConfig(manager, config) )
        {
            bannerEnabled = true;
            ngsEnabled = true;
            avEnabled = true;
            JSONArray idarr = config.optJSONArray("ids");
            if(idarr!=null){
                if(idarr.length()==3){
                    bannerUnitId = idarr.optString(0, "");
                    interstitialUnitId = idarr.optString(1, "");
                    rewardUnitId = idarr.optString(2,"");
                    // Only the instance tagged "am" initializes MobileAds, using the config's
                    // "appId".
                    if(networkTag=="am"){
                        if(!appInitialized){
                            appInitialized = true;
                            String appid = config.optString("appId");
                            if(!TextUtils.isEmpty(appid)){
                                MobileAds.initialize(context, appid);
                            }
                        }
                    }
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void showBanner() {
        // A banner already requested or loaded is kept; otherwise any old view and popup are torn
        // down before a fresh SMART_BANNER request.
        if(bannerLoading || bannerLoaded) return;
        removeBanner();
        bannerLoading = true;
        bannerLoaded = false;
        bannerView = new AdView(context);
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdListener(bannerListener);
        bannerView.setAdUnitId(bannerUnitId);
        bannerView.loadAd(new AdRequest.Builder().build());
        // The popup is created here but only displayed by setBannerVisible once the ad has loaded.
        showBannerPopup();
        bannerView.setFocusable(true);
        // Colour 0 is fully transparent.
        bannerView.setBackgroundColor(0);
        ADlogout.info(networkTag+" - Admob Banner request");
    }

    AdListener bannerListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            ADlogout.info(networkTag+" - Admob Banner Received Failed");
            // Clearing both flags lets the next showBanner request again.
            bannerLoaded = false;
            bannerLoading = false;
            manager.onBannerFailed(AdMobNetwork.this);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            ADlogout.info(networkTag+" - Admob Banner Click");
            // After a click the banner counts as not loaded, so setBannerVisible stops acting on
            // it and the next showBanner, which returns early while loaded, can request a new one.
            bannerLoaded = false;
            manager.onBannerClicked(AdMobNetwork.this);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            ADlogout.info(networkTag+" - Admob Banner Received");
            bannerLoaded = true;
            bannerLoading = false;
            manager.onBannerLoaded(AdMobNetwork.this);
        }
    };

    /**
     * SMART_BANNER fills the width; fixed sizes use their pixel width. The activity's system UI
     * visibility is copied onto the banner.
     */
    private void showBannerPopup(){
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        if(!bannerView.getAdSize().equals(AdSize.SMART_BANNER)){
            w = bannerView.getAdSize().getWidthInPixels(context);
        }
        int h = bannerView.getAdSize().getHeightInPixels(context);
        bannerPopup = new PopupWindow(bannerView,w,h);
        int flag = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
        View contentView = bannerPopup.getContentView();
        contentView.setSystemUiVisibility(flag);
        // The sub-panel window type is applied through the reflective helper in AdNetwork and left
        // at the default if that fails.
        setPopupLayoutType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    private void showPopupAt(float pec){
        // Exactly 0 places the banner at the top; any other value, such as 0.5 or 1, puts it at
        // the bottom.
        if(pec==0){
            bannerPopup.showAtLocation(((Activity)context).getWindow().getDecorView().getRootView(), Gravity.TOP,0,0);
        }else{
            bannerPopup.showAtLocation(((Activity)context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM,0,0);
        }
    }

    @Override
    public boolean isBannerLoaded() {
        return bannerLoaded;
    }

    @Override
    public void setBannerVisible(final boolean hide, final float placement) {
        // Ignored until a banner has loaded; the popup work is posted to the UI thread, where
        // Android views must be changed.
        if(!bannerLoaded) return;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each branch checks the popup's current state, so repeated hide or show calls do
                // nothing; the ad view is paused while hidden and resumed when shown.
                if (hide && bannerPopup != null && bannerPopup.isShowing()) {
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                    bannerView.pause();
                    ADlogout.info(networkTag+" - Admob Banner HIDE");
                } else if ( !hide && bannerPopup!= null && !bannerPopup.isShowing() ) {
                    showPopupAt(placement);
                    bannerView.resume();
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.requestLayout();
                    bannerView.requestFocus();
                    ADlogout.info(networkTag+" - Admob Banner SHOW");
                }
            }
        });
    }

    @Override
    public void removeBanner() {
        if(bannerPopup!=null) bannerPopup.dismiss();
        if (bannerView != null) {
            // The listener is cleared before destroy so the discarded view reports nothing more to
            // the manager.
            bannerView.setAdListener(null);
            bannerView.destroy();
            ViewParent parent = bannerView.getParent();
            if (parent != null && parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(bannerView);
            }
        }
        bannerLoading = false;
        bannerLoaded = false;
        bannerView = null;
        bannerPopup = null;
    }

    AdListener interstitialAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // Failure clears both flags so loadNgs will request again, and the manager is told
            // through interstitialListener.
            ngsLoading = false;
            ngsLoaded = false;
            ADlogout.info(networkTag+" - Admob NGS Received Failed");
            interstitialListener.onInterstitialFailed(AdMobNetwork.this);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Closing consumes the ad: ngsLoaded goes false so the next loadNgs requests a fresh
            // one.
            ngsLoaded = false;
            ADlogout.info(networkTag+" - Admob NGS Dismiss");
            interstitialListener.onInterstitialDismissed(AdMobNetwork.this);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            ADlogout.info(networkTag+" - Admob NGS Click");
            interstitialListener.onInterstitialClicked(AdMobNetwork.this);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            ngsLoading = false;
            ngsLoaded = true;
            ADlogout.info(networkTag+" - Admob NGS Received");
            interstitialListener.onInterstitialLoaded(AdMobNetwork.this);
        }
    };

    @Override
    public boolean isNgsReady() {
        // False until loadNgs has created the InterstitialAd.
        if(interstitial==null){
            return false;
        }else{
            return ngsLoaded;
        }
    }

    @Override
    public void loadNgs() {
        // The InterstitialAd is created once and reused; a request is skipped while one is pending
        // or an ad is waiting to be shown.
        if(interstitial==null){
            interstitial = new InterstitialAd(context);
            interstitial.setAdListener(interstitialAdListener);
            interstitial.setAdUnitId(interstitialUnitId);
        }
        if(ngsLoading || ngsLoaded){
            ADlogout.info(networkTag+" - Admob NGS loading" + ngsLoaded);
        }else{
            ngsLoading = true;
            ngsLoaded = false;
            interstitial.loadAd(new AdRequest.Builder().build());
            ADlogout.info(networkTag+" - Admob NGS request");
        }
    }

    @Override
    public void showNgs() {
        // Does nothing when no ad is loaded; the loaded flag is cleared only when the ad closes.
        if(isNgsReady()){
            interstitial.show();
        }
    }

    RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            ADlogout.info(networkTag+" - Admob AV Received");
            avLoading = false;
            avLoaded = true;
            rewardListener.onAdLoaded(AdMobNetwork.this);
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            ADlogout.info(networkTag+" - Admob AV Dismiss");
            avLoaded = false;
            // Reports the reward flag gathered during this showing, for example false if the video
            // closed before onRewarded fired.
            rewardListener.onAdClosed(AdMobNetwork.this,rewardGranted);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            ADlogout.info(networkTag+" - Admob AV Reward");
            rewardGranted = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            ADlogout.info(networkTag+" - Admob AV Click");
            rewardListener.onAdClicked(AdMobNetwork.this);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            ADlogout.info(networkTag+" - Admob AV Received Failed");
            avLoading = false;
            avLoaded = false;
            rewardListener.onAdFailedToLoad(AdMobNetwork.this);
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

    @Override
    public boolean isAvReady() {
        if(rewardedVideo==null){
            return false;
        }else{
            return avLoaded;
        }
    }

    @Override
    public void loadAv() {
        if(rewardedVideo==null){
            // The rewarded video instance is fetched and given its listener once, then reused for
            // later requests.
            rewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideo.setRewardedVideoAdListener(rewardedListener);
        }
        if(avLoading || avLoaded){
            ADlogout.info(networkTag+" - Admob AV Loading " + rewardedVideo.isLoaded());
        }else{
            avLoading = true;
            avLoaded = false;
            rewardedVideo.loadAd(rewardUnitId, new AdRequest.Builder().build());
            ADlogout.info(networkTag+" - Admob AV Requested");
        }
    }

    @Override
    public void showAv() {
        if(isAvReady()){
            // Reset before show so a reward from an earlier showing cannot carry over.
            rewardGranted = false;
            rewardedVideo.show();
        }
    }

    @Override
    public void pauseBanner() {
        // Null-checked because the banner may not exist yet or may have been removed.
        if(bannerView!=null) bannerView.pause();
    }

    @Override
    public void resumeBanner() {
        if(bannerView!=null) bannerView.resume();
    }

    @Override
    public void destroyBanner() {
        // The popup is dismissed and the view destroyed, but the references are kept; removeBanner
        // nulls them.
        if(bannerPopup!=null) bannerPopup.dismiss();
        if(bannerView!=null) bannerView.destroy();
    }
}
