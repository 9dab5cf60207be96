// Stand-in for the Weibo SDK: sign-in and share always fail, as when Weibo is absent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public void shareMessage(String text, String imagePath, final WbShareCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onWbShareFail());
    }
}
