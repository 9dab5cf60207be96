/*
 * Writes events and errors to the Android log under one tag; the context arguments are accepted
 * but not read.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class Analytics {

	private static final String TAG = "Analytics";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, int value) {
		Log.i(TAG, "event " + eventId + " " + value);
	}

	public static void reportError(Context context, Throwable t) {
		Log.e(TAG, "error", t);
	}
}
