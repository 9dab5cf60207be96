/*
 * Builds a WeChat share response through the open SDK's MMessageActV2 channel and captures the
 * intent that send starts on the Robolectric application. It then launches WXEntryActivity with
 * that intent and checks the toast, the ShareManager.shareDelAd flag and that the screen finishes.
 */
package com.selrevan.cet4word.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.selrevan.cet4word.AppTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ShareManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WXEntryActivityTest extends AppTest {

    // WeChat's answer to a share, made with the SDK's own channel
    static Activity answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // Writes the response, including errCode, into the bundle that send puts into the started
        // intent.
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // The intent is taken from the application's shadow, and the token is added to it under
        // "wx_token_key" before the activity is built.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void shareAnswersAreShownAndTheScreenCloses() {
        ShareManager.shareDelAd = true;
        assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        // A successful share sets shareDelAd back to false.
        assertFalse(ShareManager.shareDelAd);
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("微信分享取消", ShadowToast.getTextOfLatestToast());
        // An intent with no response still leaves the activity finishing.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());
    }
}
