package unnamed;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;

import java.util.List;

/**
 * Releases what a screen's feed ads hold when the screen ends: the config callback it may have
 * registered, the loaded ads and their loader.
 */
public class FeedAds {

    public static void release(GMSettingConfigCallback configCallback, List<GMNativeAd> ads, GMUnifiedNativeAd loader) {
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
        if (ads != null) {
            for (GMNativeAd ad : ads) {
                ad.destroy();
            }
        }
        if (loader != null) {
            loader.destroy();
        }
    }
}
