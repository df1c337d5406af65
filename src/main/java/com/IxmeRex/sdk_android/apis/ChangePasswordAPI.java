/*
 * Posts the old, new and confirmation passwords to user/change-password with the stored token. The
 * server's message or failure text reaches the listener through MessageAPI.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;

/**
 * Changes the signed-in account's password, given the old one.
 */
public class ChangePasswordAPI extends MessageAPI {
    private final String _oldPassword;
    private final String _newPassword;
    private final String _confirmPassword;

    public ChangePasswordAPI(Context context, String oldPassword, String newPassword, String confirmPassword) {
        super(context);
        _oldPassword = oldPassword;
        _newPassword = newPassword;
        _confirmPassword = confirmPassword;
    }

    /**
     * Each call starts a new request with the fields fixed at construction.
     */
    public void Request() {
        send("user/change-password", true, "oldPassword", _oldPassword, "newPassword", _newPassword, "confirmPassword", _confirmPassword);
    }
}
