package unnamed;

import android.app.Activity;
import android.util.Log;

public class PageTracker {

	public static void onResume(Activity activity) {
		Log.i("PageTracker", "resume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i("PageTracker", "pause " + activity.getClass().getSimpleName());
	}
}
