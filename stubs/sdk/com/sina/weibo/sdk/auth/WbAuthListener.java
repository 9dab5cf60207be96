// Stand-in for the Weibo SDK: sign-in and share always fail, as when Weibo is absent.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token, String name, String icon);
    void onFailure();
}
