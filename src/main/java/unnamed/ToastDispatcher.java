/*
 * Shows short toasts using the context of the ToastStyle given to init, so init must run before
 * show.
 */
package unnamed;

import android.widget.Toast;

public class ToastDispatcher {

	private static ToastStyle style;

	public static void init(ToastStyle toastStyle) {
		style = toastStyle;
	}

	public static void show(String msg) {
		Toast.makeText(style.context, msg, Toast.LENGTH_SHORT).show();
	}
}
