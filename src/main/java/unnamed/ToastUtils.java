/*
 * Shows a message by setting up ToastDispatcher with a new ToastStyle for the given context before
 * every show; any failure is reported to Analytics.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.selrevan.cet4word.WordApplication;

public class ToastUtils {
	
	private static Toast toast;
	
	public static void showToast(Context context,String msg) {
		try{
			ToastDispatcher.init(new ToastStyle(context));
			ToastDispatcher.show(msg);
		}catch(Exception e){
			e.printStackTrace();
			Analytics.reportError(WordApplication.appContext, e);
		}
	}
	
	public static void clearToast() {
		toast = null;
	}
	
}
