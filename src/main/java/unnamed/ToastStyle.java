/*
 * Carries the Context that ToastDispatcher builds its toasts from.
 */
package unnamed;

import android.content.Context;

public class ToastStyle {

	Context context;

	public ToastStyle(Context context) {
		this.context = context;
	}
}
