/*
 * Receives SignInAPI or SignUpAPI results: the stored user or failure text.
 */
package com.IxmeRex.sdk_android.apis.listener;

import com.IxmeRex.sdk_android.models.UserLogin;

public interface LoginResponseListener {
    void onError(String message);

    void onSuccess(UserLogin userLogin);
}
