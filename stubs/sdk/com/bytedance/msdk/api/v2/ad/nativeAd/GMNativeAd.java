// Stand-in for the GroMore SDK: ads never fill.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

public interface GMNativeAd {
    void render();
    View getExpressView();
    void setNativeAdListener(GMNativeExpressAdListener listener);
    boolean hasDislike();
    void setDislikeCallback(Activity activity, GMDislikeCallback callback);
    void destroy();
}
