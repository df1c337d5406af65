package com.IxmeRex.sdk_android.apis;

import android.content.Context;

/**
 * Asks the server for a code for this e-mail, to link it to the signed-in account.
 */
public class SendVerifyCodeAPI extends MessageAPI {
    private final String _email;

    public SendVerifyCodeAPI(Context context, String email) {
        super(context);
        _email = email;
    }

    public void Request() {
        send("user/send-verify-code", true, "email", _email);
    }
}
