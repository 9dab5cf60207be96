/*
 * Lazily created singleton that starts and ends a QQ login through the Tencent SDK, creating a new
 * SDK instance from the app context on each call. Login asks for the "get_simple_userinfo" scope
 * and reports results to the given listener.
 */
package unnamed;

import android.app.Activity;

import com.selrevan.cet4word.WordApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QqLoginManager {
    private static QqLoginManager instance;
    
    public static QqLoginManager getInstance() {
        if (instance == null) {
            instance = new QqLoginManager();
        }
        return instance;
    }

	public void login(Activity context, IUiListener listener) {
		String qqId = "YOUR_QQ_APP_ID";
		Tencent mTencent = Tencent.createInstance(qqId, WordApplication.appContext);
		mTencent.login(context, "get_simple_userinfo", listener);
	}
	
	public void logout(Activity context) {
		String qqId = "YOUR_QQ_APP_ID";
		Tencent mTencent = Tencent.createInstance(qqId, WordApplication.appContext);
		mTencent.logout(context);
	}
	
    
}
