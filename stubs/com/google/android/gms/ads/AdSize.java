// Stand-in for the AdMob SDK (not the real one): banner sizes in dp, converted by screen density.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** A width below 0 means the full screen width. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        if (widthDp < 0) return context.getResources().getDisplayMetrics().widthPixels;
        return toPixels(context, widthDp);
    }

    public int getHeightInPixels(Context context) {
        return toPixels(context, heightDp);
    }

    private static int toPixels(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
