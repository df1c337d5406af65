package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password on the account a reset code was issued for; the code works once.
 */
public class ResetPasswordAPI extends BaseAPI {
    private final String _verifyCode;
    private final String _password;
    private final String _confirmPassword;
    private MessageResponseListener _listener;

    public ResetPasswordAPI(Context context, String verifyCode, String password, String confirmPassword) {
        super(context);
        _verifyCode = verifyCode;
        _password = password;
        _confirmPassword = confirmPassword;
    }

    public void setListener(MessageResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        send("auth/reset-password", false, "verifyCode", _verifyCode, "password", _password, "confirmPassword", _confirmPassword);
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
