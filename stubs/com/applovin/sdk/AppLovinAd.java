// Stand-in for the AppLovin SDK's ad (not the real one): one loaded ad, spent when shown.
package com.applovin.sdk;

public class AppLovinAd {
}
