package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the signed-in account's e-mail, with the code the server issued for that e-mail.
 */
public class UpdateEmailAPI extends BaseAPI {
    private final String _email;
    private final String _verifyCode;
    private MessageResponseListener _listener;

    public UpdateEmailAPI(Context context, String email, String verifyCode) {
        super(context);
        _email = email;
        _verifyCode = verifyCode;
    }

    public void setListener(MessageResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        send("user/update-email", true, "email", _email, "verifyCode", _verifyCode);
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
