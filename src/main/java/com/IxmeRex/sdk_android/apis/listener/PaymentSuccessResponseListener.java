/*
 * Receives InAppPaySuccessAPI results: the server's message or failure text.
 */
package com.IxmeRex.sdk_android.apis.listener;

public interface PaymentSuccessResponseListener {
    void onError(String message);

    void onSuccess(String message);
}
