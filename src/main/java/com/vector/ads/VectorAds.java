/*
 * Static bridge between the game and the ad, analytics and remote-config helpers. initAds must run
 * first: it stores the activity and GL view, picks the ad config JSON, and builds the
 * AdConfigManager, UmengAgent, FirebaseHelper and AdUnitHelper that the lifecycle hooks and
 * invokeAds then use. The game calls invokeAds with an InvokeParams ID; queries answer at once,
 * while ad display work is posted to the UI thread. Results flow back through
 * invokeGameInMainLooper, which runs on the GL thread when a GL view exists and hands the type and
 * argument to the Unity callback or, if none is set, to the native adsInvokeGame.
 */
package com.vector.ads;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.vector.ads.analytics.AdUnitHelper;
import com.vector.ads.analytics.FirebaseHelper;
import com.vector.ads.analytics.UmengAgent;
import com.vector.ads.config.AdConfigManager;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.plugin.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏运行中，通过 invokeAds(id,param) 调用
 */
public class VectorAds {

    /**
     * Both are set by initAds; runOnMainThread needs activity, and a null glView sends GL-thread
     * work to the UI thread instead.
     */
    private static Activity activity;
    private static GLSurfaceView glView;

    /**
     * Created once in initAds and dereferenced later without null checks, so lifecycle hooks and
     * invokeAds must not run before initAds.
     */
    private static UmengAgent umengAgent;
    private static FirebaseHelper firebaseHelper;
    private static AdUnitHelper adUnitHelper;
    private static AdConfigManager adManager;

    /**
     * @param defCfg 本地没有配置时 用这个默认的json
     */
    public static void initAds(Activity activity, String defCfg,String appKey, GLSurfaceView glSurface) {
        VectorAds.activity = activity;
        VectorAds.glView = glSurface;

        /**
         * 其他网络初始化
         */
        adManager = new AdConfigManager(activity);
        //本地配置
        String localCfg = Utility.readPlatConfig(activity,InvokeParams.LOCAL_TACTICS,defCfg);
        //相同 说明本地没有 用这个默认的defCfg
        if(!localCfg.equals(defCfg)){
            //本地配置不同了 需要判断下版本
            boolean useDefCfg = true;
            // If either string is not valid JSON, the exception is swallowed and useDefCfg stays
            // true, so the default is used without being saved.
            try{
                JSONObject defobj = new JSONObject(defCfg);
                // A missing "ver" counts as -1, so two configs that both lack it compare equal and
                // the stored one is kept. Any difference, higher or lower, makes the default win:
                // default ver 5 against stored ver 4 or 6 uses and saves the default.
                int defver = defobj.optInt("ver",-1);
                JSONObject localobj = new JSONObject(localCfg);
                int localver = localobj.optInt("ver",-1);
                //版本相同，还是用本地的
                if(defver == localver) useDefCfg = false;
                //版本不同 默认的是新的 保存到本地
                else Utility.writePlatConfig(VectorAds.activity,InvokeParams.LOCAL_TACTICS,defCfg);
            }catch (Exception e){
            }
            if(useDefCfg){
                localCfg = defCfg;
            }
        }
        // The result of loadConfig is ignored here; reInitAdsPkg returns it for remote updates.
        adManager.loadConfig(localCfg);

        /**
         * 友盟配置
         */
        umengAgent = new UmengAgent(activity);

        /**
         * Firebase配置
         */
        firebaseHelper = new FirebaseHelper(activity,appKey);

        adUnitHelper = new AdUnitHelper(activity);

    }

    /**
     * Called by UmengAgent with the remote "ads" JSON; true means the manager accepted it, after
     * which the caller persists it.
     */
    public static boolean reInitAdsPkg(String cfg){
        return adManager.loadConfig(cfg);
    }

    public static Activity getActivity(){
        return activity;
    }

    /**
     * onStart and onStop reach the units' release and dispose hooks; onResume, onPause and
     * onDestroy resume, pause and destroy the banners. Keep this mapping when editing.
     */
    public static void onStart() {
        adManager.releaseAll();
    }

    public static void onResume() {
        // 友盟
        umengAgent.onResume();
        adManager.resumeBanners();
    }

    public static void onPause() {
        // 友盟
        umengAgent.onPause();
        adManager.pauseBanners();
    }

    public static void onStop() {
        adManager.disposeAll();
    }

    public static void onDestroy() {
        adManager.destroyBanners();
    }

    public static void onWindowFocusChanged(boolean hasFocus){
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
    }


    /**
     * 从客户端触发的 广告调用
     * @param param 比较复杂的 用字符串 json 保存 在执行函数中慢慢解析
     */
    public static String invokeAds(int id,String param){
        // Cache queries return "true" or "false", the two config lookups return the fetched
        // string, and every other ID, including unhandled ones such as VA_INIT, returns
        // "VectorAds".
        switch (id){
            case InvokeParams.VA_IS_NGS_CACHE:{
                // Only asks whether nextNgsAd yields a network; nothing is loaded or shown, and
                // the query runs on the calling thread.
                return adManager.nextNgsAd()==null ? "false" : "true";
            }
            case InvokeParams.VA_SHOW_NGS: {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adManager.showNgsAd();
                    }
                });
            }break;
            case InvokeParams.VA_IS_AV_CACHE:{
                return adManager.nextAvAd()==null ? "false" : "true";
            }
            case InvokeParams.VA_SHOW_AV: {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adManager.showAvAd();
                    }
                });
            }break;
            case InvokeParams.VA_SET_BANNER_PEC :{
                // The param is parsed on the calling thread, so a non-numeric string throws
                // NumberFormatException to the caller before anything is posted; the value is
                // final so the Runnable can capture it.
                final float placement = Float.parseFloat(param);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adManager.setBannerPlacement(placement);
                    }
                });
            }break;
            // Showing and hiding the banner toggle the manager's paused state rather than loading
            // or destroying a banner.
            case InvokeParams.VA_SHOW_BANNER: {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adManager.setPaused(false);
                    }
                });
            }break;

            case InvokeParams.VA_HIDE_BANNER:{
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adManager.setPaused(true);
                    }
                });
            }break;

            case InvokeParams.VA_REMOVEADS :{
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adManager.removeAds();
                    }
                });
            }break;//end removeads

            //以下为友盟的接口
            case InvokeParams.VA_ADD_UM_EVENT:{
                // The Umeng calls run on the calling thread, with param used directly as the event
                // or level ID.
                umengAgent.trackEvent(param);
            }break;
            case InvokeParams.VA_START_UM_LEVEL:{
                umengAgent.startLevel(param);
            }break;
            case InvokeParams.VA_FAIL_UM_LEVEL:{
                umengAgent.failLevel(param);
            }break;
            case InvokeParams.VA_END_UM_LEVEL:{
                umengAgent.finishLevel(param);
            }break;
            case InvokeParams.VA_GET_UM_OLPARAMS:{
                return umengAgent.getConfigParam(param);
            }
            case InvokeParams.VA_ADD_UM_CALEVENT:{
                // param must be JSON such as {"event":"coin","num":3}, giving
                // trackEventValue("coin", 3); a missing key is logged and nothing is tracked.
                try{
                    JSONObject obj = new JSONObject(param);
                    String event = obj.getString("event");
                    int num = obj.getInt("num");
                    umengAgent.trackEventValue(event, num);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }break;
            case InvokeParams.VA_LEAVE_GAME:{
                // Opens the home screen, sending the game to the background without finishing the
                // activity.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                VectorAds.activity.startActivity(i);
            }break;

            //以下为FireBase的接口
            case InvokeParams.VA_GET_FIREBASE_OLPARAMS:{
                return firebaseHelper.getConfigString(param);
            }

        }
        return "VectorAds";
    }


    /**
     * 插屏 已经看完 通知游戏
     */
    public static void ngsViewWatched(){
        // Sends type VA_IG_NGS (0) with an empty argument through the GL-thread callback path.
        invokeGameInMainLooper(InvokeParams.VA_IG_NGS,"");
    }

    /**
     * Video已经看完 通知游戏是否获得奖励
     */
    public static void rewardVideoWatched(final boolean isSuccess){
        // Sends type VA_IG_RV (1) with "true" or "false" as a string argument, which the game side
        // must parse.
        invokeGameInMainLooper(InvokeParams.VA_IG_RV,isSuccess?"true":"false");
    }

    static void runOnMainThread(Runnable task) {
        // Requires initAds to have set activity; a null task is ignored.
        if (task != null) activity.runOnUiThread(task);
    }

    /**
     * 没有glview 就运行在 主线程
     */
    static void runOnGlThread(Runnable task) {
        // When a GL view exists the task is queued on its renderer thread, so callbacks reach the
        // game on that thread.
        if (glView == null){
            if (task != null) activity.runOnUiThread(task);
        }else{
            if (task != null) glView.queueEvent(task);
        }
    }

    /**
     * 在GL线程（没有glview时在主线程）回调游戏
     */
    public static void invokeGameInMainLooper(final int type,final String param){
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                // callBack is checked when the task runs, not when it is posted, so a callback set
                // in between is still used.
                if(VectorAdsUnityHelper.callBack!=null){
                    VectorAdsUnityHelper.callBack.invokeGame(type,param);
                }else {
                    adsInvokeGame(type, param);
                }
            }
        });
    }

    /**
     * Native method whose body comes from a loaded native library; reached only when no Unity
     * callback is set.
     */
    public static native String adsInvokeGame(int id,String arg);

}
