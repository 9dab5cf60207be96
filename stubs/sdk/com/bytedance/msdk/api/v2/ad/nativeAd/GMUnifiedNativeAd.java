// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {
    public GMUnifiedNativeAd(Context context, String adUnitId) {
    }

    public void loadAd(GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        // Always fails later on the main looper, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoadedFail(new AdError(-1, "no fill")));
    }

    public List<Object> getAdLoadInfoList() {
        return new ArrayList<>();
    }

    public void destroy() {
    }
}
