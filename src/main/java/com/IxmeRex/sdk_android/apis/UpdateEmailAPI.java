package com.IxmeRex.sdk_android.apis;

import android.content.Context;

/**
 * Sets the signed-in account's e-mail, with the code the server issued for that e-mail.
 */
public class UpdateEmailAPI extends MessageAPI {
    private final String _email;
    private final String _verifyCode;

    public UpdateEmailAPI(Context context, String email, String verifyCode) {
        super(context);
        _email = email;
        _verifyCode = verifyCode;
    }

    public void Request() {
        send("user/update-email", true, "email", _email, "verifyCode", _verifyCode);
    }
}
