/* Stand-in for the QQ Connect SDK's IUiListener: receives the answer of a QQ sign-in or profile call. */
package com.tencent.tauth;

public interface IUiListener {
    /** The answer, a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
