/*
 * Adapts the Vungle publisher SDK to the AdNetwork contract, with one placement for interstitials
 * (NGS) and one for rewarded videos (AV), which may be the same placement. loadConfig only stores
 * the ids. The first loadNgs or loadAv initializes the SDK and installs two event listeners, one
 * per format, each filtering events by its placement id. Readiness checks return false until the
 * SDK is initialized, and the show methods set rewardedPlaying so each ad end reaches the format
 * that was shown.
 */
package com.vector.ads.config;

import com.vector.ads.ADlogout;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONArray;
import org.json.JSONObject;

// Vungle ad network implementation
public class VungleNetwork extends AdNetwork {

    String appId;
    String videoPlacementId;
    String rewardedPlacementId;
    // Set by the last show, so that the end of an ad on a shared placement reaches one listener.
    boolean rewardedPlaying;

    /**
     * Reports availability changes on the video placement as loaded or failed interstitials; start
     * and unplayable events are not forwarded.
     */
    private final VungleAdEventListener videoListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (videoPlacementId.equals(placementId) && !rewardedPlaying) {
                ADlogout.info("VG NGS Dismiss");
                interstitialListener.onInterstitialDismissed(VungleNetwork.this);
            }
        }

        @Override
        public void onAdStart(String placementId) {
        }

        @Override
        public void onUnableToPlayAd(String placementId, String reason) {
        }

        @Override
        public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable) {
            if (videoPlacementId.equals(placementId)) {
                if (isAdAvailable) {
                    ADlogout.info("VG NGS Received");
                    interstitialListener.onInterstitialLoaded(VungleNetwork.this);
                } else {
                    ADlogout.info("VG NGS Failed");
                    interstitialListener.onInterstitialFailed(VungleNetwork.this);
                }
            }

        }
    };

    /**
     * Mirrors the video listener for the rewarded placement, passing wasSuccessfulView to
     * onAdClosed as the reward flag.
     */
    private final VungleAdEventListener rewardedListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (rewardedPlacementId.equals(placementId) && rewardedPlaying) {
                if (wasSuccessfulView) {
                    ADlogout.info("VG AV Reward");
                }
                ADlogout.info("VG AV Dismiss");
                rewardListener.onAdClosed(VungleNetwork.this, wasSuccessfulView);
            }
        }

        @Override
        public void onAdStart(String placementId) {
        }

        @Override
        public void onUnableToPlayAd(String placementId, String reason) {
        }

        @Override
        public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable) {
            if (rewardedPlacementId.equals(placementId)) {
                if (isAdAvailable) {
                    ADlogout.info("VG AV Received");
                    rewardListener.onAdLoaded(VungleNetwork.this);
                } else {
                    ADlogout.info("VG AV Failed");
                    rewardListener.onAdFailedToLoad(VungleNetwork.this);
                }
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
            // Accepts two ids (app id, shared placement) or three (app id, video placement,
            // rewarded placement); any other count rejects the config.
            if (array == null || (array.length() != 2 && array.length() != 3)) return false;
            appId = array.optString(0, "");
            videoPlacementId = array.optString(1, "");
            if (array.length() == 2) {
                // With a shared placement both listeners match the same events; an ad end is
                // reported only to the listener of the format that was shown.
                rewardedPlacementId = array.optString(1, "");
            } else {
                rewardedPlacementId = array.optString(2, "");
            }

            return true;
        }
        return false;
    }

    private void initVungle() {
        // Init runs only while the SDK is uninitialized and lists both placement ids. loadConfig
        // must therefore succeed before any load call, or the ids passed here are still unset.
        if (!VunglePub.getInstance().isInitialized()) {
            VunglePub.getInstance().init(context, appId, new String[]{videoPlacementId, rewardedPlacementId}, new VungleInitListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
            // Replaces whatever listeners the SDK held with this network's two. It runs right
            // after init is requested, not inside onSuccess.
            VunglePub.getInstance().clearAndSetEventListeners(videoListener, rewardedListener);
            ADlogout.info("VG Init");
        }
    }

    @Override
    public boolean isNgsReady() {
        // Guarded so a check made before any load call answers false instead of querying an
        // uninitialized SDK.
        if (VunglePub.getInstance().isInitialized()) {
            return VunglePub.getInstance().isAdPlayable(videoPlacementId);
        }
        return false;
    }

    @Override
    public void loadNgs() {
        initVungle();
        // loadAd is issued straight after initVungle, without waiting for the init callback.
        VunglePub.getInstance().loadAd(videoPlacementId);
        ADlogout.info("VG NGS LOAD");
    }

    @Override
    public void showNgs() {
        if (isNgsReady()) {
            // Marks the shown ad as an interstitial so that only videoListener reports its end
            // when the placements are shared.
            rewardedPlaying = false;
            VunglePub.getInstance().playAd(videoPlacementId, VunglePub.getInstance().getGlobalAdConfig());
        }
    }

    @Override
    public boolean isAvReady() {
        if (VunglePub.getInstance().isInitialized()) {
            return VunglePub.getInstance().isAdPlayable(rewardedPlacementId);
        }
        return false;
    }

    @Override
    public void loadAv() {
        initVungle();
        VunglePub.getInstance().loadAd(rewardedPlacementId);
        ADlogout.info("VG AV LOAD");
    }

    @Override
    public void showAv() {
        if (isAvReady()) {
            // Marks a rewarded show. For example, with ids [app, p] both listeners receive onAdEnd
            // for p, and this flag lets only rewardedListener report it.
            rewardedPlaying = true;
            VunglePub.getInstance().playAd(rewardedPlacementId, VunglePub.getInstance().getGlobalAdConfig());
        }
    }

    @Override
    public void pauseBanner() {
        if (VunglePub.getInstance().isInitialized()) {
            VunglePub.getInstance().onPause();
        }
    }

    @Override
    public void resumeBanner() {
        if (VunglePub.getInstance().isInitialized()) {
            VunglePub.getInstance().onResume();
        }
    }

    @Override
    public String getNetworkTag() {
        return "vg";
    }
}
