// Stand-in for the QQ SDK: sign-in and share end in onError, as when QQ is absent.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError uiError);
    void onCancel();
}
