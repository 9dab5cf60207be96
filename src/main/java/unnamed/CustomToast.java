/*
 * Shows a short toast whose content is the view last passed to setView, so setView must be called
 * before show.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

public class CustomToast {

	private static View view;

	public static void setView(View v) {
		view = v;
	}

	public static void show(int gravity, int x, int y) {
		Toast toast = new Toast(view.getContext());
		toast.setView(view);
		toast.setGravity(gravity, x, y);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
