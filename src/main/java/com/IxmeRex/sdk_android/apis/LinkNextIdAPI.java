package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the signed-in account these NextId credentials and marks it linked.
 */
public class LinkNextIdAPI extends BaseAPI {
    private final String _username;
    private final String _password;
    private final String _confirmPassword;
    private MessageResponseListener _listener;

    public LinkNextIdAPI(Context context, String username, String password, String confirmPassword) {
        super(context);
        _username = username;
        _password = password;
        _confirmPassword = confirmPassword;
    }

    public void setListener(MessageResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        send("user/link-nextid", true, "username", _username, "password", _password, "confirmPassword", _confirmPassword);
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
