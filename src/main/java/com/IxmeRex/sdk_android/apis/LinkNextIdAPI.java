/*
 * Posts the chosen NextId username, password and confirmation with the stored token to
 * user/link-nextid. The reply text or failure reaches the MessageResponseListener through
 * MessageAPI.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;

/**
 * Gives the signed-in account these NextId credentials and marks it linked.
 */
public class LinkNextIdAPI extends MessageAPI {
    private final String _username;
    private final String _password;
    private final String _confirmPassword;

    public LinkNextIdAPI(Context context, String username, String password, String confirmPassword) {
        super(context);
        _username = username;
        _password = password;
        _confirmPassword = confirmPassword;
    }

    /**
     * The stored token tells the server which account receives these credentials.
     */
    public void Request() {
        send("user/link-nextid", true, "username", _username, "password", _password, "confirmPassword", _confirmPassword);
    }
}
