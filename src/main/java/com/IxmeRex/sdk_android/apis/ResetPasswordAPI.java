package com.IxmeRex.sdk_android.apis;

import android.content.Context;

/**
 * Sets a new password on the account a reset code was issued for; the code works once.
 */
public class ResetPasswordAPI extends MessageAPI {
    private final String _verifyCode;
    private final String _password;
    private final String _confirmPassword;

    public ResetPasswordAPI(Context context, String verifyCode, String password, String confirmPassword) {
        super(context);
        _verifyCode = verifyCode;
        _password = password;
        _confirmPassword = confirmPassword;
    }

    public void Request() {
        send("auth/reset-password", false, "verifyCode", _verifyCode, "password", _password, "confirmPassword", _confirmPassword);
    }
}
