// Stand-in for the Weibo SDK: sign-in and share always fail, as when Weibo is absent.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
