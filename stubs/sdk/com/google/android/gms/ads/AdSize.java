// Stand-in for Google Mobile Ads (old API): ads never fill.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
