// Stand-in for the QQ SDK: sign-in and share end in onError, as when QQ is absent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void postError(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, "QQ is not installed", null)));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postError(listener);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        postError(listener);
    }

    public void logout(Context context) {
    }

    public void setAccessToken(String token, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }

    public boolean isSessionValid() {
        return false;
    }

    public Object getQQToken() {
        return null;
    }
}
