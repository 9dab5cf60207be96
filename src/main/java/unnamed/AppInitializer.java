package unnamed;

import android.app.Activity;

/**
 * SDK set-up at launch; may run more than once.
 */
public class AppInitializer {

    public static void init(Activity activity) {
        // The GroMore stand-in has nothing to initialise.
    }
}
