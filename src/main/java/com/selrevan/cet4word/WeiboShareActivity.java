/*
 * Runs one Weibo request and then closes itself. With the fromauth extra set it starts an SSO
 * authorization; otherwise it shares the ShareInfo passed in the shareinfo extra. The SDK reports
 * back through the four callbacks, and each shows a toast and calls finish, so the activity lives
 * only as long as that one request.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.Bundle;

import com.selrevan.cet4word.model.ShareInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import unnamed.PrefsUtils;
import unnamed.ToastUtils;

public class WeiboShareActivity extends BaseActivity implements WbAuthListener, WbShareCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("fromauth", false)) {
            new SsoHandler(this).authorize(this);
        } else {
            // Without fromauth the shareinfo extra must be present, and only its Weibo text and
            // file path are passed on.
            ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareinfo");
            new WbShareHandler(this).shareMessage(shareInfo.getShareWbText(), shareInfo.getShareFile(), this);
        }
    }

    @Override
    public void onSuccess(Oauth2AccessToken token, String name, String icon) {
        // Token and profile are written to preferences before the broadcast, so receivers of
        // get_third_account can read them at once.
        PrefsUtils.saveWeiboToken(this, token);
        PrefsUtils.putAppInfo("wb_name", name);
        PrefsUtils.putAppInfo("wb_uid", token.getUid());
        PrefsUtils.putAppInfo("wb_icon", icon);
        sendBroadcast(new Intent("com.selrevan.cet4word.get_third_account"));
        ToastUtils.showToast(this, "微博绑定成功");
        finish();
    }

    @Override
    public void onFailure() {
        ToastUtils.showToast(this, "微博授权失败");
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.showToast(this, "微博分享成功");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showToast(this, "微博分享失败");
        finish();
    }
}
