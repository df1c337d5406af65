package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the signed-in account (stored access token) on the server.
 */
public class DeleteAccountAPI extends BaseAPI {
    private MessageResponseListener _listener;

    public DeleteAccountAPI(Context context) {
        super(context);
    }

    public void setListener(MessageResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        send("user/delete", true);
    }

    @Override
    protected void onSuccess(JSONObject answer) throws JSONException {
        if (_listener != null) _listener.onSuccess(answer.getString("message"));
    }

    @Override
    protected void onError(String message) {
        if (_listener != null) _listener.onError(message);
    }
}
