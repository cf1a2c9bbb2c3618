// Stand-in for the AdMob SDK (not the real one): the reward handed over at the end of a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
