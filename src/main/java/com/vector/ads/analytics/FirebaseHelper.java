/*
 * Starts Firebase, Analytics and Remote Config in the constructor and serves Remote Config string
 * lookups to VectorAds; appKey is only stored.
 */
package com.vector.ads.analytics;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * FireBase 方便的获取配置信息
 */
public class FirebaseHelper {

    String appKey = "";
    Context context;

    FirebaseAnalytics analytics;
    FirebaseRemoteConfig remoteConfig;

    public FirebaseHelper(Context ctx,String appKey){
        this.context = ctx;
        this.appKey = appKey;
        FirebaseApp.initializeApp(context);
        analytics = FirebaseAnalytics.getInstance(context);
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * Returns "" when Remote Config was not obtained; otherwise whatever value Remote Config
     * currently holds for the key.
     */
    public String getConfigString(String id){
        if(remoteConfig == null) return "";
        return remoteConfig.getString(id);
    }




}
