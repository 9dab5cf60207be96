/*
 * Serializable QQ SDK callback. On a completed share it shows a success toast and reports event
 * code 66603, with the device id and the current date, through AppUtils. Errors and cancels are
 * only logged.
 */
package unnamed;

import android.util.Log;

import com.selrevan.cet4word.WordApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.Serializable;

public class QqShareListener implements IUiListener,Serializable{

	@Override
	public void onComplete(Object response) {
		Log.i("qqsdkonError", "onComplete response :"+response);
		// Failures while toasting or reporting are caught and sent to Analytics, so the SDK
		// callback does not throw.
		try{
			ToastUtils.showToast(WordApplication.appContext, "分享成功");
			AppUtils.report("66603", AppUtils.getDeviceId(WordApplication.appContext), DateUtils.getCurrentDate(), WordApplication.appContext, false);
		}catch(Exception e){
			e.printStackTrace();
			Analytics.reportError(WordApplication.appContext, e);
		}
	}

	@Override
	public void onError(UiError uiError) {
		Log.i("qqsdkonError", "code:" + uiError.errorCode + ", msg:"
				+ uiError.errorMessage 
				+", detail:" + uiError.errorDetail);
	}

	@Override
	public void onCancel() {
		Log.i("qqsdkonError", "onCancel");
	}

}
