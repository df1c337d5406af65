/*
 * Shared base for requests whose 200 answer carries only a message. It reads "message" and passes
 * it, or any failure text, to one optional MessageResponseListener.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose answer is the server's message, handed to a MessageResponseListener.
 */
abstract class MessageAPI extends BaseAPI {
    private MessageResponseListener _listener;

    MessageAPI(Context context) {
        super(context);
    }

    public void setListener(MessageResponseListener listener) {
        _listener = listener;
    }

    @Override
    protected void onSuccess(JSONObject answer) throws JSONException {
        // A 200 answer without "message" throws here, so BaseAPI reports it through onError.
        if (_listener != null) _listener.onSuccess(answer.getString("message"));
    }

    @Override
    protected void onError(String message) {
        if (_listener != null) _listener.onError(message);
    }
}
