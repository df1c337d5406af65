package com.IxmeRex.sdk_android.apis;

import android.content.Context;

/**
 * Asks the server for a password reset code for the account that has this e-mail.
 */
public class ForgotPasswordAPI extends MessageAPI {
    private final String _email;

    public ForgotPasswordAPI(Context context, String email) {
        super(context);
        _email = email;
    }

    public void Request() {
        send("auth/forgot-password", false, "email", _email);
    }
}
