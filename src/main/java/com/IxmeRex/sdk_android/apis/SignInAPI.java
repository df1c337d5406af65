/*
 * Request posts the username and password to auth/signin without a token. A 200 answer is stored
 * as a NEXT_ID login before the LoginResponseListener receives the UserLogin, so the store already
 * holds the new token when the listener runs.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.LoginResponseListener;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.models.enums.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with NextId credentials; on success the token, user id and login type are stored.
 */
public class SignInAPI extends BaseAPI {
    private final String _username;
    private final String _password;
    private LoginResponseListener _listener;

    public SignInAPI(Context context, String username, String password) {
        super(context);
        _username = username;
        _password = password;
    }

    public void setListener(LoginResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        // False, because no token is sent; the token comes from this answer.
        send("auth/signin", false, "username", _username, "password", _password);
    }

    @Override
    protected void onSuccess(JSONObject answer) throws JSONException {
        UserLogin user = storeLogin(answer, LoginType.NEXT_ID);
        if (_listener != null) _listener.onSuccess(user);
    }

    @Override
    protected void onError(String message) {
        // A failure leaves the stored login as it was.
        if (_listener != null) _listener.onError(message);
    }
}
