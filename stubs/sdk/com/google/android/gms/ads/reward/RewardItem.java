// Stand-in for Google Mobile Ads (old API): ads never fill.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
