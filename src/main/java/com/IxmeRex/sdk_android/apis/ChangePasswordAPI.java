package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in account's password, given the old one.
 */
public class ChangePasswordAPI extends BaseAPI {
    private final String _oldPassword;
    private final String _newPassword;
    private final String _confirmPassword;
    private MessageResponseListener _listener;

    public ChangePasswordAPI(Context context, String oldPassword, String newPassword, String confirmPassword) {
        super(context);
        _oldPassword = oldPassword;
        _newPassword = newPassword;
        _confirmPassword = confirmPassword;
    }

    public void setListener(MessageResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        send("user/change-password", true, "oldPassword", _oldPassword, "newPassword", _newPassword, "confirmPassword", _confirmPassword);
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
