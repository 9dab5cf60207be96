/*
 * Debug-logs a message; the empty-string join prints null as text.
 */
package unnamed;

import android.util.Log;

public class DebugLog {

	public static void log(String msg) {
		Log.d("DebugLog", "" + msg);
	}
}
