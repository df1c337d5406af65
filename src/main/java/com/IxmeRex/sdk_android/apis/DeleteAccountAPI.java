package com.IxmeRex.sdk_android.apis;

import android.content.Context;

/**
 * Deletes the signed-in account (stored access token) on the server.
 */
public class DeleteAccountAPI extends MessageAPI {

    public DeleteAccountAPI(Context context) {
        super(context);
    }

    public void Request() {
        send("user/delete", true);
    }
}
