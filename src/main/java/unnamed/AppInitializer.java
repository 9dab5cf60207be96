package unnamed;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * SDK set-up at launch; may run more than once.
 */
public class AppInitializer {

    public static void init(Activity activity) {
        GMMediationAdSdk.initialize(activity.getApplicationContext());
    }
}
