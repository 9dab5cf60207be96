// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.ArrayList;
import java.util.List;

public class GMSplashAd {
    public GMSplashAd(Activity activity, String adUnitId) {
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
    }

    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo info, final GMSplashAdLoadCallback callback) {
        // Always posts onSplashAdLoadFail on the main looper, never success or timeout, unlike the
        // real SDK.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSplashAdLoadFail(new AdError(-1, "no fill")));
    }

    public void showAd(ViewGroup container) {
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return null;
    }

    public List<Object> getAdLoadInfoList() {
        return new ArrayList<>();
    }

    public void destroy() {
    }
}
