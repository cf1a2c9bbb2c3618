// Stand-in for the AppLovin SDK's banner view (not the real one): a plain View; a click on a rendered ad reaches the click listener.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends View {

    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void renderAd(AppLovinAd ad) {
        // Only keeps the ad for performClick, whereas the SDK's view draws it.
        this.ad = ad;
    }

    public void destroy() {
        ad = null;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (ad != null && clickListener != null)
            clickListener.adClicked(ad);
        return true;
    }
}
