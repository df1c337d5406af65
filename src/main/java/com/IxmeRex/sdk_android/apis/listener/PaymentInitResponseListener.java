/*
 * Receives InAppPayCreateAPI results: the new order id and message, or failure text.
 */
package com.IxmeRex.sdk_android.apis.listener;

public interface PaymentInitResponseListener {
    void onError(String message);

    void onSuccess(int orderId, String message);
}
