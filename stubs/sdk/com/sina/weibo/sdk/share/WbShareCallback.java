// Stand-in for the Weibo SDK: sign-in and share always fail, as when Weibo is absent.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();
    void onWbShareFail();
}
