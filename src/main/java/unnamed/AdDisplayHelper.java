package unnamed;

import android.app.Activity;

/**
 * Interstitial test screen hooks: the screen closes once its ad is dismissed.
 */
public class AdDisplayHelper {

    public static void onAdShown(Activity activity) {
    }

    public static void onAdDismissed(Activity activity) {
        activity.finish();
    }
}
