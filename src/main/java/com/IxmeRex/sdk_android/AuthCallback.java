package com.IxmeRex.sdk_android;

import com.IxmeRex.sdk_android.models.UserLogin;

/**
 * Implemented by the game and handed in through AccountListenerService.setAuthListener. The SDK
 * calls it on the main thread.
 */
public interface AuthCallback {

    void onLoginSuccess(UserLogin userLogin);

    void onLogoutSuccess();

    void onDeleteAccountSuccess();

    void onPaymentInit(String message);

    void onPaymentCompleted(String message);

    void onPaymentFail(String message);
}
