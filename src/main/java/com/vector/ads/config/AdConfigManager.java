/*
 * Turns a JSON config into ad units stored by tag, sorts the units that enable each format into
 * three queues with the largest wait time first, and drives loading, showing and rotation from
 * those queues. A successful loadConfig runs the per-network loaders and then rebuildQueues, which
 * also starts a Handler chain that checks the queues again every refreshSeconds. adsRemoved,
 * paused, bannerPlacement and currentAd are shared by the public controls and the unit callbacks,
 * and together they decide which banner is current and visible. Interstitial and rewarded picks
 * rotate among the ready units at the front of their queue, and each dismissal reloads the unit
 * that was shown.
 */
package com.vector.ads.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vector.ads.ADlogout;
import com.vector.ads.InvokeParams;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates every ad unit from one JSON config: sorts units into priority queues, refreshes them
 * on a timer, picks which banner is shown and rotates interstitials (NGS) and rewarded videos
 * (AV). It also receives the units' callbacks.
 */
public class AdConfigManager implements RewardedVideoListener,AdPlayListener,AdLifecycle {

    /**
     * Sentinel meaning no config has been accepted yet; the first accepted config fixes
     * configVersion and later configs must match it.
     */
    private static int unsetVersion = -2;
    /**
     * Version assumed when the JSON has no "ver" key.
     */
    private static int defaultVersion = -1;

    /**
     * Interval for the refresh chain, multiplied by 1000 when posted; it is read at each post, so
     * a new value applies from the next repost.
     */
    int refreshSeconds = 30;
    private static boolean configLoaded;
    /**
     * Recreated by rebuildQueues; the no-argument Handler binds to the Looper of the thread
     * calling rebuildQueues, so refreshTask runs on that thread.
     */
    Handler refreshHandler;

        /**
         * One refresh pass walks each queue from highest priority down. It asks unloaded units to
         * load and stops at the first loaded unit unless the next unit shares its wait time, so
         * only the units ahead of and tied with the first loaded one are retried.
         */
        Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!adsRemoved) {
                ADlogout.info("REFRESH ADS");
                // Reposts itself before doing any work, so the refresh chain keeps running at
                // refreshSeconds intervals for as long as ads are not removed. Once adsRemoved is
                // true, nothing is reposted and the chain stops; destroyBanners also ends it.
                refreshHandler.postDelayed(refreshTask, refreshSeconds*1000);

                // With wait times 5,5,3 and the first unit loaded, the walk moves on because the
                // second also has 5; if the second is loaded too, 3 differs and the walk stops
                // without touching the third. An unloaded unit never stops the walk.
                for (int i=0;i<bannerQueue.size();i++) {
                    if (!bannerQueue.get(i).isBannerLoaded()) {
                        bannerQueue.get(i).showBanner();
                    }
                    else if (i+1<bannerQueue.size() && bannerQueue.get(i+1).bannerWaitTime==bannerQueue.get(i).bannerWaitTime)
                    {
                        // keep looking
                    }
                    else break;
                }
                for (int i=0;i<ngsQueue.size();i++) {
                    if (!ngsQueue.get(i).isNgsReady()) {
                        ngsQueue.get(i).loadNgs();
                    }
                    else if (i+1<ngsQueue.size() && ngsQueue.get(i+1).ngsWaitTime==ngsQueue.get(i).ngsWaitTime)
                    {
                        // keep looking
                    }
                    else break;
                }
                for (int i=0;i<avQueue.size();i++) {
                    if (!avQueue.get(i).isAvReady()) {
                        avQueue.get(i).loadAv();
                    }
                    else if (i+1<avQueue.size() && avQueue.get(i+1).avWaitTime==avQueue.get(i).avWaitTime)
                    {
                        // keep looking
                    }
                    else break;
                }
            }
        }
    };

    /**
     * Passed as the first argument to setBannerVisible whenever the current banner is shown.
     */
    boolean paused;
    /**
     * Last placement from setBannerPlacement, reused for every visibility change.
     */
    float bannerPlacement;
    /**
     * When true, no banner, interstitial or rewarded video is loaded or shown; it comes from local
     * storage and the config, or from removeAds.
     */
    boolean adsRemoved;

    /**
     * Only stores the context; nothing is loaded until loadConfig.
     */
    public AdConfigManager(Context ct)
    {
        context = ct;
    }

    /**
     * Returns true only when a new, non-empty JSON string with an accepted version was parsed and
     * the queues were rebuilt; an identical string, a version mismatch or any exception gives
     * false.
     */
    public boolean loadConfig(String jsonData)
    {
        try {
            // Sending the same string again does nothing, so the queues and the refresh chain are
            // not restarted.
            if (!TextUtils.isEmpty(jsonData) && (TextUtils.isEmpty(configJson) || !jsonData.equals(configJson))) {
                JSONObject jobj = new JSONObject(jsonData);
                int version = jobj.optInt("ver", defaultVersion);
                // The first call accepts any version. After a config with ver 3, a config with ver
                // 4, or one without ver (-1), is rejected.
                if (configVersion == unsetVersion || configVersion==version) {
                    configVersion = version;
                    configJson=jsonData;
                }
                else return false;
                // Any stored value other than "no" counts as removed, including the "yes" written
                // by removeAds.
                String removedFlag = Utility.readPlatConfig(context, InvokeParams.LOCAL_ADREMOVED, "no");
                if (removedFlag.equals("no"))
                    adsRemoved=false;
                else adsRemoved=true;
                JSONObject swtres = jobj.optJSONObject("swt");
                if (swtres!=null) {

                    // Ads stay on only if they are not removed locally and "kp" is 1; a "swt"
                    // object without kp set to 1 turns them off for this load. This result is not
                    // written to local storage.
                    if (!adsRemoved && swtres.optInt("kp", 0)==1) {
                        adsRemoved=false;
                    } else {
                        adsRemoved=true;
                    }
                    // Turns ads off when the app's version code equals any entry in "clsver".
                    JSONArray verCodes = swtres.optJSONArray("clsver");
                    if (verCodes !=null)
                    {
                        String verCode = Utility.getVersionCode(context);
                        for (int i=0;i<verCodes.length();i++)
                        {
                            if (verCodes.getString(i).equals(verCode)) {
                                adsRemoved=true;
                                break;
                            }
                        }
                    }
                    // Defaults to 30. Without "swt", refreshSeconds keeps its previous value,
                    // which is 30 before any config.
                    refreshSeconds=swtres.optInt("re",30);
                }
                // Created once and kept across reloads, so units that already exist are
                // reconfigured instead of replaced.
                if (adUnits==null) {
                    adUnits=new HashMap<>(10);
                }
                // getJSONObject throws when a network's section is absent; the exception is caught
                // below, so the later loaders, configLoaded and rebuildQueues are skipped and
                // false is returned.
                loadAdNetworkAdmob(jobj);
                loadAdNetworkUnity(jobj);
                loadAdNetworkVungle(jobj);
                loadAdNetworkIronSource(jobj);
                loadAdNetworkAppLovin(jobj);
                configLoaded=true;
                rebuildQueues();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads three sections for the same unit type, under getNetworkTag, setTag1 and setTag2. An
     * existing unit is reconfigured in place and kept whatever its loadConfig returns; a new unit
     * is stored only when its loadConfig returns true.
     */
    void loadAdNetworkAppLovin(JSONObject jobj) throws JSONException
    {
        InterstitialAdUnit u = new InterstitialAdUnit();
        if (adUnits.get(u.getNetworkTag())!=null)
        {
            u = (InterstitialAdUnit)adUnits.get(u.getNetworkTag());
            u.loadConfig(this,jobj.getJSONObject(u.getNetworkTag()));
        }
        else
        {
            if (u.loadConfig(this,jobj.getJSONObject(u.getNetworkTag())))
            {
                adUnits.put(u.getNetworkTag(),u);
            }
        }

        u = new InterstitialAdUnit();
        // The value returned by setTag1 is used as the map key, so the same unit type can be
        // stored under several tags.
        if (adUnits.get(u.setTag1())!=null)
        {
            u = (InterstitialAdUnit)adUnits.get(u.setTag1());
            u.loadConfig(this,jobj.getJSONObject(u.setTag1()));
        }
        else
        {
            if (u.loadConfig(this,jobj.getJSONObject(u.setTag1())))
            {
                adUnits.put(u.setTag1(),u);
            }
        }

        u = new InterstitialAdUnit();
        if (adUnits.get(u.setTag2())!=null)
        {
            u = (InterstitialAdUnit)adUnits.get(u.setTag2());
            u.loadConfig(this,jobj.getJSONObject(u.setTag2()));
        }
        else
        {
            if (u.loadConfig(this,jobj.getJSONObject(u.setTag2())))
            {
                adUnits.put(u.setTag2(),u);
            }
        }

    }

    /**
     * Same reuse-or-create rule as loadAdNetworkAppLovin, applied to three AdMobNetwork sections
     * and then three SplashAdUnit sections.
     */
    void loadAdNetworkAdmob(JSONObject jobj) throws JSONException
    {
        AdMobNetwork adm = new AdMobNetwork();
        if (adUnits.get(adm.getNetworkTag())!=null)
        {
            adm = (AdMobNetwork)adUnits.get(adm.getNetworkTag());
            adm.loadConfig(this,jobj.getJSONObject(adm.getNetworkTag()));
        }
        else
        {
            if (adm.loadConfig(this,jobj.getJSONObject(adm.getNetworkTag())))
            {
                adUnits.put(adm.getNetworkTag(),adm);
            }
        }
        adm = new AdMobNetwork();
        if (adUnits.get(adm.setTag1())!=null)
        {
            adm = (AdMobNetwork)adUnits.get(adm.setTag1());
            adm.loadConfig(this,jobj.getJSONObject(adm.setTag1()));
        }
        else
        {
            if (adm.loadConfig(this,jobj.getJSONObject(adm.setTag1())))
            {
                adUnits.put(adm.setTag1(),adm);
            }
        }
        adm = new AdMobNetwork();
        if (adUnits.get(adm.setTag2())!=null)
        {
            adm = (AdMobNetwork)adUnits.get(adm.setTag2());
            adm.loadConfig(this,jobj.getJSONObject(adm.setTag2()));
        }
        else
        {
            if (adm.loadConfig(this,jobj.getJSONObject(adm.setTag2())))
            {
                adUnits.put(adm.setTag2(),adm);
            }
        }

        // Splash units share adUnits with the others, so rebuildQueues places them in a queue only
        // if their format flags and wait times qualify.
        SplashAdUnit su = new SplashAdUnit();
        if (adUnits.get(su.getNetworkTag()) != null) {
            su = (SplashAdUnit) adUnits.get(su.getNetworkTag());
            su.loadConfig(this,jobj.getJSONObject(su.getNetworkTag()));
        } else {
            if (su.loadConfig(this,jobj.getJSONObject(su.getNetworkTag()))) {
                adUnits.put(su.getNetworkTag(), su);
            }
        }
        su = new SplashAdUnit();
        if (adUnits.get(su.setTag1()) != null) {
            su = (SplashAdUnit) adUnits.get(su.setTag1());
            su.loadConfig(this,jobj.getJSONObject(su.setTag1()));
        } else {
            if (su.loadConfig(this,jobj.getJSONObject(su.setTag1()))) {
                adUnits.put(su.setTag1(), su);
            }
        }
        su = new SplashAdUnit();
        if (adUnits.get(su.setTag2()) != null) {
            su = (SplashAdUnit) adUnits.get(su.setTag2());
            su.loadConfig(this,jobj.getJSONObject(su.setTag2()));
        } else {
            if (su.loadConfig(this,jobj.getJSONObject(su.setTag2()))) {
                adUnits.put(su.setTag2(), su);
            }
        }
    }

    /**
     * Reads a single section keyed by getNetworkTag with the same reuse-or-create rule; the Vungle
     * and IronSource loaders below follow it too.
     */
    void loadAdNetworkUnity(JSONObject jobj) throws JSONException
    {
        UnityAdsNetwork adu = new UnityAdsNetwork();
        if (adUnits.get(adu.getNetworkTag())!=null)
        {
            adu = (UnityAdsNetwork)adUnits.get(adu.getNetworkTag());
            adu.loadConfig(this,jobj.getJSONObject(adu.getNetworkTag()));

        }
        else
        {
            if (adu.loadConfig(this,jobj.getJSONObject(adu.getNetworkTag())))
            {
                adUnits.put(adu.getNetworkTag(),adu);
            }
        }
    }

    void loadAdNetworkVungle(JSONObject jobj) throws JSONException
    {
        VungleNetwork adv = new VungleNetwork();
        if (adUnits.get(adv.getNetworkTag())!=null)
        {
            adv = (VungleNetwork)adUnits.get(adv.getNetworkTag());
            adv.loadConfig(this,jobj.getJSONObject(adv.getNetworkTag()));

        }
        else {
            if (adv.loadConfig(this, jobj.getJSONObject(adv.getNetworkTag()))) {
                adUnits.put(adv.getNetworkTag(), adv);
            }
        }
    }

    void loadAdNetworkIronSource(JSONObject jobj) throws JSONException
    {
        NativeAdUnit isu = new NativeAdUnit();
        if (adUnits.get(isu.getNetworkTag()) != null) {
            isu = (NativeAdUnit) adUnits.get(isu.getNetworkTag());
            isu.loadConfig(this,jobj.getJSONObject(isu.getNetworkTag()));
        } else {
            if (isu.loadConfig(this,jobj.getJSONObject(isu.getNetworkTag()))) {
                adUnits.put(isu.getNetworkTag(), isu);
            }
        }
    }


    /**
     * Starts at unsetVersion so the first accepted config can set it.
     */
    int configVersion = unsetVersion;
    /**
     * Last accepted JSON text; each new call is compared against it.
     */
    String configJson;
    /**
     * Every configured unit, keyed by its tag; null until the first config passes the checks.
     */
    HashMap<String,AdNetwork> adUnits;

    /**
     * Units enabled for banner, NGS and AV, each list sorted by descending wait time with ties
     * placed at random; null before the first rebuildQueues.
     */
    List<AdNetwork> bannerQueue, ngsQueue, avQueue;
    /**
     * Show counters taken modulo the number of ready units; both reset to 0 on each rebuild.
     */
    int ngsRotation;
    int avRotation;

    /**
     * Banner chosen for display; null before any banner loads and after removeAds.
     */
    AdNetwork currentAd;
    Context context;

    /**
     * Cancels the pending refresh, starts a new chain, rebuilds the three queues from adUnits and,
     * unless ads are removed, asks every queued unit to load.
     */
    void rebuildQueues()
    {
        if (refreshHandler!=null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
        refreshHandler=new Handler();
        refreshHandler.postDelayed(refreshTask,refreshSeconds*1000);
        bannerQueue = new ArrayList<>();
        ngsQueue = new ArrayList<>();
        avQueue = new ArrayList<>();
        ngsRotation=0;
        avRotation=0;
        // Used only to place units whose wait times are equal.
        Random rg = new Random();
        for (AdNetwork net : adUnits.values())
        {
            // A disabled format or a negative wait time keeps the unit out of that queue.
            if (net.bannerEnabled && net.bannerWaitTime>=0)
            {
                int count;
                int i;
                for (i=0;i<=bannerQueue.size();i++)
                {
                    // Inserting before the first unit with a smaller wait time puts larger wait
                    // times first.
                    if (i==bannerQueue.size() || bannerQueue.get(i).bannerWaitTime<net.bannerWaitTime)
                    {
                        bannerQueue.add(i,net);
                        break;
                    }
                    // With waits 9,5,5,2 and a new unit of 5, index 0 is passed over, index 1
                    // matches, count becomes 3, and the unit goes to index 1, 2 or 3 at random,
                    // anywhere inside or just after the tie group.
                    if (i<bannerQueue.size() && bannerQueue.get(i).bannerWaitTime==net.bannerWaitTime)
                    {
                        count=1;
                        for (int k=i;k<bannerQueue.size();k++)
                        {
                            if (bannerQueue.get(k).bannerWaitTime==net.bannerWaitTime) count++;
                        }
                        bannerQueue.add(i+rg.nextInt(count),net);
                        break;
                    }
                }
            }
            // The NGS and AV queues use the same ordering with their own enabled flag and wait
            // time.
            if (net.ngsEnabled && net.ngsWaitTime>=0)
            {
                int count;
                int i;
                for (i=0;i<=ngsQueue.size();i++)
                {
                    if (i==ngsQueue.size() || ngsQueue.get(i).ngsWaitTime<net.ngsWaitTime)
                    {
                        ngsQueue.add(i,net);
                        break;
                    }
                    if (i<ngsQueue.size() && ngsQueue.get(i).ngsWaitTime==net.ngsWaitTime)
                    {
                        count=1;
                        for (int k=i;k<ngsQueue.size();k++)
                        {
                            if (ngsQueue.get(k).ngsWaitTime==net.ngsWaitTime) count++;
                        }
                        ngsQueue.add(i+rg.nextInt(count),net);
                        break;
                    }
                }
            }
            if (net.avEnabled && net.avWaitTime>=0)
            {
                int count;
                int i;
                for (i=0;i<=avQueue.size();i++)
                {
                    if (i==avQueue.size() || avQueue.get(i).avWaitTime<net.avWaitTime)
                    {
                        avQueue.add(i,net);
                        break;
                    }
                    if (i<avQueue.size() && avQueue.get(i).avWaitTime==net.avWaitTime)
                    {
                        count=1;
                        for (int k=i;k<avQueue.size();k++)
                        {
                            if (avQueue.get(k).avWaitTime==net.avWaitTime) count++;
                        }
                        avQueue.add(i+rg.nextInt(count),net);
                        break;
                    }
                }
            }
        }
        // This first pass loads every queued unit; later refresh passes retry only the front of
        // each queue.
        if (!adsRemoved)
        {
            for (int i=0;i<bannerQueue.size();i++)
            {
                bannerQueue.get(i).showBanner();
            }
            for (int i=0;i<ngsQueue.size();i++)
            {
                ngsQueue.get(i).loadNgs();
            }
            for (int i=0;i<avQueue.size();i++)
            {
                avQueue.get(i).loadAv();
            }
        }

    }
    /**
     * Stores the placement. If a banner is current and not paused, it gets setBannerVisible with
     * true and then with paused (false here), so the new placement is applied.
     */
    public void setBannerPlacement(float placement)
    {
            bannerPlacement=placement;
            if (!adsRemoved)
            {
                if (currentAd!=null && !paused) {
                    currentAd.setBannerVisible(true, bannerPlacement);
                    currentAd.setBannerVisible(paused, bannerPlacement);
                }
                return;
            }

    }
    /**
     * Does nothing if ads are already removed, and persists the choice so later loadConfig calls
     * see it. Only the current banner is removed; the refresh chain stops at its next run because
     * adsRemoved is true.
     */
    public void removeAds()
    {
        if (adsRemoved) return;
        adsRemoved=true;
        Utility.writePlatConfig(context, InvokeParams.LOCAL_ADREMOVED, "yes");
        if (currentAd !=null) {
            currentAd.removeBanner();
            currentAd =null;
        }
    }
    /**
     * Records paused before the adsRemoved check, so later banner callbacks see the current state.
     */
    public void setPaused(boolean p)
    {
        paused=p;
        if (adsRemoved) return;

        if (currentAd !=null) {
            currentAd.setBannerVisible(paused,bannerPlacement);
        }
        else if (!paused) // no banner shown yet; pick the first loaded one
        {
            for (int i=0;i<bannerQueue.size();i++)
            {
                if (bannerQueue.get(i).isBannerLoaded())
                {
                    currentAd=bannerQueue.get(i);
                    currentAd.setBannerVisible(paused,bannerPlacement);
                    break;
                }
            }
        }
    }

    /**
     * Returns the unit to show next, or null when ads are removed, no queues have been built or
     * none is ready. It neither shows anything nor advances the rotation.
     */
    public AdNetwork nextNgsAd()
    {
        if (adsRemoved || ngsQueue==null) return null;
        if (ngsQueue.size()>0){
            List<AdNetwork> readyAds = new ArrayList<>();
            // Units that are not ready are skipped. After a ready unit, the scan continues only
            // while the next unit shares its wait time: with waits 5,5,3 and only the second and
            // third ready, only the second is collected.
            for (int i=0;i<ngsQueue.size();i++) {
                AdNetwork network = ngsQueue.get(i);
                if (network.isNgsReady()){
                    readyAds.add(network);
                    if (i+1<ngsQueue.size() && ngsQueue.get(i+1).ngsWaitTime==ngsQueue.get(i).ngsWaitTime)
                    {
                    }
                    else break;
                }
            }
            if (readyAds.size()>0) {
                // The rotation counter spreads shows across the ready units. With 3 ready and
                // ngsRotation 4, index 1 is chosen. The counter advances only when an ad is
                // actually shown.
                return readyAds.get(ngsRotation % readyAds.size());
            }
        }
        return null;
    }
    /**
     * Does nothing when nextNgsAd finds no unit, so the rotation counter stays put.
     */
    public void showNgsAd()
    {
        AdNetwork adn = nextNgsAd();
        if (adn!=null)
        {
            adn.showNgs();
            ngsRotation++;
        }

    }

    /**
     * Mirrors nextNgsAd for rewarded video, using isAvReady, avWaitTime and avRotation.
     */
    public AdNetwork nextAvAd()
    {
        if (adsRemoved || avQueue==null) return null;
        if (avQueue.size()>0){
            List<AdNetwork> readyAds = new ArrayList<>();
            for (int i=0;i<avQueue.size();i++) {
                AdNetwork network = avQueue.get(i);
                if (network.isAvReady()){
                    readyAds.add(network);
                    if (i+1<avQueue.size() && avQueue.get(i+1).avWaitTime==avQueue.get(i).avWaitTime)
                    {
                    }
                    else break;
                }
            }
            if (readyAds.size()>0) {
                // Same rotation as NGS: avRotation 5 over 2 ready units picks index 1.
                return readyAds.get(avRotation % readyAds.size());
            }
        }
        return null;
    }
    public void showAvAd()
    {
        AdNetwork adn = nextAvAd();
        if (adn!=null)
        {
            adn.showAv();
            avRotation++;
        }

    }

    /**
     * Covers every unit in adUnits, including any that are in no queue; does nothing before the
     * first accepted config.
     */
    public void releaseAll()
    {
        if (adUnits==null) return;
        for (AdNetwork u: adUnits.values())
        {
            u.release();
        }
    }

    public void disposeAll()
    {
        if (adUnits==null) return;
        for (AdNetwork u: adUnits.values())
        {
            u.dispose();
        }
    }

    /**
     * Affects the units only; the refresh chain keeps posting.
     */
    public void pauseBanners()
    {
        if (adUnits==null) return;
        for (AdNetwork u: adUnits.values())
        {
            u.pauseBanner();
        }
    }
    public void resumeBanners()
    {
        if (adUnits==null) return;
        for (AdNetwork u: adUnits.values())
        {
            u.resumeBanner();
        }
        return;
    }
    /**
     * Stops the refresh chain first, even before any config, then destroys each unit's banner.
     * Only a later rebuildQueues starts the chain again.
     */
    public void destroyBanners()
    {
        if (refreshHandler!=null) refreshHandler.removeCallbacks(refreshTask);
        if (adUnits==null) return;
        for (AdNetwork u: adUnits.values())
        {
            u.destroyBanner();
        }
        return;
    }

    // Listener for banners
    @Override
    public void onBannerLoaded(AdNetwork adn)
    {
        // Keeps the highest-priority loaded banner as current: a newly loaded unit earlier in
        // bannerQueue replaces the current one, which first gets setBannerVisible with true.
        if (!adsRemoved){

            if (currentAd==null)
                currentAd = adn;
            else if (bannerQueue.indexOf(adn)<bannerQueue.indexOf(currentAd))
            {
                currentAd.setBannerVisible(true,bannerPlacement);
                currentAd = adn;
            }
            // While paused, the choice is made but not shown; a later setPaused(false) applies it.
            if (!paused)
                currentAd.setBannerVisible(paused,bannerPlacement);
        }
    }
    @Override
    public void onBannerFailed(AdNetwork adn)
    {
        // When the visible banner fails, it is hidden and the first loaded banner in priority
        // order is shown. That may be the same unit if it is still loaded.
        if (adn==currentAd && !paused) {
            currentAd.setBannerVisible(true, bannerPlacement);
            for (int i=0;i<bannerQueue.size();i++)
            {
                if (bannerQueue.get(i).isBannerLoaded()) {
                    currentAd = bannerQueue.get(i);
                    currentAd.setBannerVisible(paused, bannerPlacement);
                    break;
                }
            }
        }
    }
    @Override
    public void onBannerClicked(AdNetwork adn)
    {
        // A clicked banner is spent: it is torn down and immediately asked to load again.
        adn.removeBanner();
        adn.showBanner();
    }

    // Listener for interstitials and rewarded video
    @Override
    public void onInterstitialDismissed(AdNetwork net){
        // Reports the watched interstitial and reloads the same unit at once, so it can be ready
        // before the next refresh pass.
        VectorAds.ngsViewWatched();
        net.loadNgs();
    }
    @Override
    public void onAdClosed(AdNetwork net, boolean rewarded){
        // Forwards whether the reward was earned, then reloads the unit.
        VectorAds.rewardVideoWatched(rewarded);
        net.loadAv();
    }

    /**
     * These callbacks do nothing; readiness is found by polling in the refresh task, nextNgsAd and
     * nextAvAd.
     */
    @Override
    public void onAdLoaded(AdNetwork net) { }
    @Override
    public void onAdFailedToLoad(AdNetwork net) { }
    @Override
    public void onAdClicked(AdNetwork net) { }
    @Override
    public void onInterstitialLoaded(AdNetwork net) { }

    @Override
    public void onInterstitialFailed(AdNetwork net) { }
    @Override
    public void onInterstitialClicked(AdNetwork net) { }
}
