/*
 * Base class for ad networks managed by AdConfigManager. loadConfig binds the manager as the
 * banner, interstitial and rewarded-video listener and reads the shared settings; subclasses call
 * it first and then enable the formats they support. Most other methods are no-ops or return
 * false, so a network overrides only the formats it serves.
 */
package com.vector.ads.config;

import android.content.Context;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class AdNetwork{

    public boolean bannerEnabled;//banner 是否播放 popup
    public boolean ngsEnabled;
    public boolean avEnabled;

    Context context;
    JSONObject config;

    //播放器
    AdPlayListener manager;
    AdLifecycle interstitialListener;
    RewardedVideoListener rewardListener;

    //等待时间 未配置时为-1
    public int bannerWaitTime;
    public int ngsWaitTime;
    public int avWaitTime;

    /**
     * Context and listeners are bound before the checks, so they are set even when false is
     * returned; a null config or a "kp" other than 1, including a missing one, returns false.
     */
    public boolean loadConfig(AdConfigManager manager, JSONObject config){
        this.context = manager.context;
        this.config = config;
        this.manager = manager;
        this.interstitialListener = manager;
        this.rewardListener = manager;

        if(config==null) return false;
        if(this.config.optInt("kp",0)!=1) return false;
        //没配置
        bannerEnabled = false;
        ngsEnabled = false;
        avEnabled = false;
        bannerWaitTime = config.optInt("bawt",-1);
        ngsWaitTime = config.optInt("ngswt",-1);
        avWaitTime = config.optInt("avwt",-1);
        return true;
    }

    public String getNetworkTag(){
        return "nil";
    }

    public void setBannerVisible(boolean hide, float placement){}
    public void showBanner(){}
    public boolean isBannerLoaded(){return false;}
    public void removeBanner(){}

    public boolean isNgsReady(){
        return false;
    }
    public void loadNgs(){}
    public void showNgs(){}

    public boolean isAvReady(){
        return false;
    }
    public void loadAv(){}
    public void showAv(){}

    public void pauseBanner(){}
    public void resumeBanner(){}
    public void destroyBanner(){}

    public void setPopupLayoutType(final PopupWindow popup, final int windowType) {
        try {
            // setWindowLayoutType is called reflectively; any failure is swallowed and the popup
            // keeps its default window type.
            Method method = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
            method.setAccessible(true);
            method.invoke(popup, windowType);
        } catch (Exception e) {
        }
    }

    public void release(){}
    public void dispose(){}

}
