/*
 * Adapts the Unity Ads SDK to the AdNetwork contract. Interstitials (NGS) come from the "video"
 * placement and rewarded videos (AV) from the "rewardedVideo" placement. loadConfig reads the
 * single game id and initializes the SDK with the shared listener. The SDK fetches ads itself, so
 * the load methods only log and readiness comes from UnityAds.isReady. The listener maps each SDK
 * event to the interstitial or reward listener by placement name, and rewardGranted carries the
 * outcome of a rewarded view from showAv to the finish event.
 */
package com.vector.ads.config;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.vector.ads.ADlogout;

import org.json.JSONArray;
import org.json.JSONObject;

// Unity ad network implementation
public class UnityAdsNetwork extends AdNetwork {

    String gameId;
    boolean rewardGranted;
    /**
     * Every callback ignores placements other than the two known names, so a new placement needs a
     * branch here as well as in the show methods.
     */
    IUnityAdsExtendedListener listener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String zoneId) {
            if (zoneId.equals("video")){
                ADlogout.info("UnityAds NGS Received");
                interstitialListener.onInterstitialLoaded(UnityAdsNetwork.this);
            }else if(zoneId.equals("rewardedVideo")){
                ADlogout.info("UnityAds AV Received");
                rewardListener.onAdLoaded(UnityAdsNetwork.this);
            }
        }

        @Override
        public void onUnityAdsStart(String zoneId) {

        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            if (zoneId.equals("video")){
                ADlogout.info("UnityAds NGS Dismissed");
                interstitialListener.onInterstitialDismissed(UnityAdsNetwork.this);
            }else if(zoneId.equals("rewardedVideo")){
                // Only a COMPLETED finish grants the reward; any other finish state reports false
                // to onAdClosed.
                if (result == UnityAds.FinishState.COMPLETED){
                    rewardGranted = true;
                    ADlogout.info("UnityAds AV Reward");
                }else {
                    rewardGranted = false;
                }
                ADlogout.info("UnityAds AV Dismissed");
                rewardListener.onAdClosed(UnityAdsNetwork.this, rewardGranted);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Errors are only logged and no listener is told, so after an error callers get no
            // failure event and wait only for onUnityAdsReady.
            if (error == UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR){
                ADlogout.info("UnityAds Video Received Failed");
            }else{
                ADlogout.info("UnityAds Error");
            }
        }

        @Override
        public void onUnityAdsClick(String zoneId) {
            if (zoneId.equals("video")){
                ADlogout.info("UnityAds NGS Clicked");
                interstitialListener.onInterstitialClicked(UnityAdsNetwork.this);
            }else if(zoneId.equals("rewardedVideo")){
                ADlogout.info("UnityAds AV Clicked");
                rewardListener.onAdClicked(UnityAdsNetwork.this);
            }
        }
    };

    @Override
    public boolean loadConfig(AdConfigManager adConfigManager, JSONObject jsonObject) {
        if (super.loadConfig(adConfigManager, jsonObject)) {
            bannerEnabled = false;
            ngsEnabled = true;
            avEnabled = true;
            JSONArray array = jsonObject.optJSONArray("ids");
            // The enabled flags are already set when this check runs. The ids array must hold
            // exactly one entry, the game id: an array like ["123"] passes, while an empty or
            // two-entry array rejects the config.
            if (array == null || array.length() != 1) return false;
            if (!UnityAds.isSupported()) return false;
            gameId = array.optString(0, "");

            // When the SDK is already initialized this call skips initialize, so the listener
            // above is not passed to the SDK here.
            if (!UnityAds.isInitialized()){
                UnityAds.initialize((Activity) context, gameId, listener);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean isNgsReady() {
        return UnityAds.isReady("video");
    }

    @Override
    public void loadNgs() {
        ADlogout.info("UnityAds NGS request do nothing");
    }

    @Override
    public void showNgs() {
        if (isNgsReady()) {
            UnityAds.show((Activity) context, "video");
        }
    }

    @Override
    public boolean isAvReady() {
        return UnityAds.isReady("rewardedVideo");
    }

    @Override
    public void loadAv() {
        ADlogout.info("UnityAds AV request do nothing");
    }

    @Override
    public void showAv() {
        if (isAvReady()) {
            // Cleared before showing so a true left over from an earlier view cannot carry into
            // this ad's result.
            rewardGranted = false;
            UnityAds.show((Activity) context, "rewardedVideo");
        }
    }

    @Override
    public String getNetworkTag() {
        return "ua";
    }
}
