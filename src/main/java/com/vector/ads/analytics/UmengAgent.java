/*
 * Wraps Umeng game analytics and online configuration for VectorAds. The constructor starts
 * analytics and requests an online config update, registering configListener to receive it; event
 * and level methods forward straight to the Umeng agents. When the online config arrives, the
 * listener unregisters itself, skips it if the app's version code is masked, and otherwise hands
 * its "ads" JSON to VectorAds.reInitAdsPkg, saving it under LOCAL_TACTICS when accepted so the
 * next initAds starts from it. getConfigParam reads single values from the latest online config on
 * demand.
 */
package com.vector.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;
import com.vector.ads.ADlogout;
import com.vector.ads.InvokeParams;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟
 */
public class UmengAgent {

    Context context;
    /**
     * Holds the latest online config; written both by getConfigParam and by the listener.
     */
    JSONObject configJson;
    Handler handler = new Handler();

    public UmengAgent(Context ctx){
        this.context = ctx;
        UMGameAgent.setDebugMode(false);
        UMGameAgent.init(context);
        OnlineConfigAgent.getInstance().setDebugMode(false);
        // Registered before updateOnlineConfig so configListener is in place when the result
        // arrives.
        OnlineConfigAgent.getInstance().setOnlineConfigListener(configListener);
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }

    public void onResume() {
        UMGameAgent.onResume(context);
    }

    public void onPause() {
        UMGameAgent.onPause(context);
    }


    public void trackEvent(String id){
        MobclickAgent.onEvent(context,id);
    }

    public void trackEventValue(String event,int num){
        // A null attribute map is passed, so only the event name and its numeric value are
        // recorded.
        MobclickAgent.onEventValue(context,event,null,num);
    }

    public void startLevel(String id){
        UMGameAgent.startLevel(id);
    }

    public void failLevel(String id){
        UMGameAgent.failLevel(id);
    }

    public void finishLevel(String id){
        UMGameAgent.finishLevel(id);
    }

    public String getConfigParam(String id){
        // Fetched again on each call rather than using the stored copy; a null config yields "",
        // and a missing key is logged and also yields "".
        configJson = OnlineConfigAgent.getInstance().getConfigParamsJson(context);
        if (configJson == null) {
            return "";
        }else{
            try{
                return configJson.getString(id);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return "";
    }

    UmengOnlineConfigureListener configListener = new UmengOnlineConfigureListener() {

        @Override
        public void onDataReceived(final JSONObject jsonObject) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(jsonObject==null) return;
                    // Removed before the checks, so the listener is gone even when the version is
                    // masked or the "ads" read fails.
                    OnlineConfigAgent.getInstance().removeOnlineConfigListener();
                    configJson = jsonObject;
                    //当前版本在屏蔽列表中 就不使用远程配置
                    try{
                        // "maskvers" is a string containing a JSON array of version codes. A
                        // missing key masks no version.
                        String verstr = configJson.optString("maskvers");
                        // Example: maskvers "["7","8"]" with version code "8" returns before the
                        // ads config is applied; a malformed array also returns, through the
                        // catch.
                        if (!TextUtils.isEmpty(verstr)) {
                            JSONArray verJson = new JSONArray(verstr);
                            String curver = Utility.getVersionCode(context);
                            for (int i = 0; i < verJson.length(); ++i) {
                                if (verJson.getString(i).equals(curver)) {
                                    return;
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        return;
                    }
                    //保存远程配置
                    try{
                        // A missing "ads" key throws and is logged, and an empty one is skipped.
                        // Only a config that reInitAdsPkg accepts is written, so a rejected one
                        // never replaces the stored copy.
                        String packagecfg = configJson.getString("ads");
                        if( !TextUtils.isEmpty(packagecfg) )
                        {
                            //重置参数
                            if( VectorAds.reInitAdsPkg(packagecfg ) )
                            {
                                ADlogout.info("read from um:");
                                ADlogout.info(packagecfg);
                                Utility.writePlatConfig(context,InvokeParams.LOCAL_TACTICS,packagecfg);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });
        }
    };



}
