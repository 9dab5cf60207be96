/*
 * Sends share requests to WeChat and QQ, built from a ShareInfo that holds a title, text, an
 * optional link and an image path. A WeChat share wraps the link in a webpage message with a
 * 150x150 PNG of the launcher icon as thumbnail, and goes to either a chat or the timeline. A QQ
 * share builds a Bundle for the Tencent SDK, with a single image string in one method and a list
 * of image paths in the other. When ShareInfo supplies no listener, QQ shares use a local listener
 * that only logs and toasts. In all three paths an empty share URL is replaced by a fixed fallback
 * link.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.ShareInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareManager {

	/**
	 * The activity from the last shareToWeChat call; toPngBytes reports close errors against it,
	 * so it is null until a WeChat share has run.
	 */
	private Activity activity;
	/**
	 * Reset to false and then set from ShareInfo.isShareDelAd() on each WeChat share; QQ shares
	 * leave it unchanged.
	 */
	public static boolean shareDelAd;
	
	private static ShareManager instance;
	public static ShareManager getInstance(){
		if(instance == null){
			instance = new ShareManager();
		}
		return instance;
	}
	
	public void shareToWeChat(Activity activity, boolean isTimeline,ShareInfo shareInfo){
		this.activity = activity;
		
		shareDelAd = false;
		if(shareInfo.isShareDelAd()){//分享去掉广告的版本
			shareDelAd = true;
		}
		// The API object is created and registered anew on each call, before sending.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		
		String title = shareInfo.getTitle();
		String content = shareInfo.getShareText();
		WXWebpageObject webpage = new WXWebpageObject();
		if(TextUtils.isEmpty(shareInfo.getShareUrl())){
			webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word";
		}else{
			webpage.webpageUrl = shareInfo.getShareUrl();
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// The icon is scaled to 150x150 and PNG-encoded. toPngBytes recycles the scaled copy, and
		// the next lines recycle the original.
		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
	    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
	    msg.thumbData = toPngBytes(thumbBmp,true);
	    thumb.recycle();
	    
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // isTimeline sends to the timeline scene; otherwise the share goes to a chat session.
	    if(isTimeline){
	    	req.scene = SendMessageToWX.Req.WXSceneTimeline;
	    }else{
	    	req.scene = SendMessageToWX.Req.WXSceneSession;
	    }
        // The current time in milliseconds serves as the transaction id that ties the SDK's
        // response to this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        wxapi.sendReq(req);
	}
	
	public void shareToQq(Activity activity,ShareInfo shareInfo){
		String appId = AppPaths.getTencentAppId();
		Tencent tencent = Tencent.createInstance(appId, WordApplication.appContext);
		Bundle bundle = new Bundle();
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.getTitle());
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.getShareText());
		if(TextUtils.isEmpty(shareInfo.getShareUrl())){
			bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,"http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word");
		}else{
			bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.getShareUrl());
		}
		// The single image is passed as a plain string under the image-URL key.
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareInfo.getShareFile());
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME,"英语四级单词");
		// A listener from ShareInfo takes precedence; otherwise the local logging listener is
		// used.
		if(shareInfo.getBaseUiListener() != null){
			tencent.shareToQQ(activity, bundle, shareInfo.getBaseUiListener());
		}else{
			tencent.shareToQQ(activity, bundle,new QqUiListener());
		}
	
		
	}
	
	public void shareImageToQq(Activity activity,ShareInfo shareInfo){
		String appId = AppPaths.getTencentAppId();
		Tencent tencent = Tencent.createInstance(appId, WordApplication.appContext);
		Bundle bundle = new Bundle();
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.getTitle());
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.getShareText());
		if(TextUtils.isEmpty(shareInfo.getShareUrl())){
			bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,"http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word");
		}else{
			bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.getShareUrl());
		}
		ArrayList<String> images=new ArrayList<String>();
		images.add(shareInfo.getShareFile());
		// Here the image key carries an ArrayList of paths instead of a string, and no share type
		// is put in the bundle.
		bundle.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, images);
		if(shareInfo.getBaseUiListener() != null){
			tencent.shareToQQ(activity, bundle, shareInfo.getBaseUiListener());
		}else{
			tencent.shareToQQ(activity, bundle,new QqUiListener());
		}
	}
	
	/**
	 * Shows a success toast on completion and logs errors and cancels; unlike QqShareListener, it
	 * reports nothing.
	 */
	private class QqUiListener implements com.tencent.tauth.IUiListener {

		@Override
		public void onComplete(Object response) {
			Log.i("qqsdkonError", "onComplete response :"+response);
			ToastUtils.showToast(WordApplication.appContext, "分享成功");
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

	/**
	 * Encodes at quality 100, which PNG ignores because it is lossless, then recycles the source
	 * when asked and copies out the bytes. A close failure is reported and the bytes are still
	 * returned.
	 */
	public byte[] toPngBytes(Bitmap bmp,boolean needRecycle) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if(needRecycle){
			bmp.recycle();
		}
		byte[] result = baos.toByteArray();
		try{
			baos.close();
		}catch(Exception e){
			e.printStackTrace();
			Analytics.reportError(activity, e);
		}
		return result;
	}
}
