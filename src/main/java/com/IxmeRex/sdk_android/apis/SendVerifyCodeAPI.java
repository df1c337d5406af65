package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a code for this e-mail, to link it to the signed-in account.
 */
public class SendVerifyCodeAPI extends BaseAPI {
    private final String _email;
    private MessageResponseListener _listener;

    public SendVerifyCodeAPI(Context context, String email) {
        super(context);
        _email = email;
    }

    public void setListener(MessageResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        send("user/send-verify-code", true, "email", _email);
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
