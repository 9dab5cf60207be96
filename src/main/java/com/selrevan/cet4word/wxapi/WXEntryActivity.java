/*
 * Receives callbacks from the WeChat Open SDK after a share. onCreate creates the API object and
 * passes the launching intent to handleIntent with this activity as the event handler, and
 * onNewIntent does the same when an existing instance is reused; if the SDK does not handle an
 * intent, the activity finishes. onResp turns the result code into a toast, does extra reporting
 * on success, and then always finishes.
 */
package com.selrevan.cet4word.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selrevan.cet4word.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.ShareManager;
import unnamed.ToastUtils;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument asks the SDK to check signatures.
        wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",true);

        boolean handled= wxApi.handleIntent(getIntent(),this);
        if(!handled){
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the intent now being
        // handled.
        setIntent(intent);
        boolean handled= wxApi.handleIntent(intent, this);
        if(!handled){
            finish();
        }
    }

    /**
     * Requests from WeChat are accepted but ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        int type  = baseResp.getType();
        Log.i("wxbind", "baseResp.getType() : "+type);

        String result = "";
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                result = "微信分享成功";

                // The flag is cleared right after reporting, so a later successful share reports
                // again only if something sets the flag back to true.
                if(ShareManager.shareDelAd){
                    AppUtils.report("66602",AppUtils.getChannel(this), DateUtils.getCurrentDate(),getApplicationContext(),false);
                    ShareManager.shareDelAd=false;
                }

                Analytics.onEvent(this,"weixinshare_success");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "微信分享取消";
                break;
            // Any code other than OK or user cancel, including other errors, is treated as a
            // failure.
            default:
                result="微信分享失败";
                break;
        }

        ToastUtils.showToast(this,result);
        // Runs for every result code, so the activity closes after showing the toast.
        finish();
    }
}
