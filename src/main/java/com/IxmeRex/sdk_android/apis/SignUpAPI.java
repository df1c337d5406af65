/*
 * Posts all six fields to auth/signup without a token, with the login type sent as its enum name.
 * On a 200 answer, storeLogin records the returned user under the same login type and the
 * UserLogin goes to the LoginResponseListener. A null field is left out of the JSON body.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.LoginResponseListener;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.models.enums.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NEXT_ID creates an account; QUICK, GOOGLE and FACEBOOK sign uId into its account (created on
 * first use). On success the token, user id and login type are stored.
 */
public class SignUpAPI extends BaseAPI {
    private final String _username;
    private final String _password;
    private final String _confirmPassword;
    private final LoginType _loginType;
    private final String _uId;
    private final String _email;
    private LoginResponseListener _listener;

    public SignUpAPI(Context context, String username, String password, String confirmPassword,
                     LoginType loginType, String uId, String email) {
        super(context);
        _username = username;
        _password = password;
        _confirmPassword = confirmPassword;
        _loginType = loginType;
        _uId = uId;
        _email = email;
    }

    public void setListener(LoginResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        // The login type must not be null; its constant name is sent, for example "GOOGLE" for
        // LoginType.GOOGLE. The id key is lowercase "uid".
        send("auth/signup", false, "username", _username, "password", _password,
                "confirmPassword", _confirmPassword, "loginType", _loginType.name(), "uid", _uId,
                "email", _email);
    }

    @Override
    protected void onSuccess(JSONObject answer) throws JSONException {
        // Stores the login type given at construction, not one from the answer.
        UserLogin user = storeLogin(answer, _loginType);
        if (_listener != null) _listener.onSuccess(user);
    }

    @Override
    protected void onError(String message) {
        if (_listener != null) _listener.onError(message);
    }
}
