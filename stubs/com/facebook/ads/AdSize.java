// Stand-in for the Facebook Audience Network SDK (not the real one): banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
