/*
 * Receives a MessageAPI request's result: the server's message or failure text.
 */
package com.IxmeRex.sdk_android.apis.listener;

public interface MessageResponseListener {
    void onError(String message);

    void onSuccess(String message);
}
