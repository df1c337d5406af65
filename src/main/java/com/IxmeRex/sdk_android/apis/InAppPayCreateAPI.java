/*
 * Starts a payment order. Request posts the product, role, server and username with the stored
 * token to payment/create, and a 200 answer is read into an order id and a message for the
 * PaymentInitResponseListener.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.PaymentInitResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a payment order on the server, which answers with its order id and a message.
 */
public class InAppPayCreateAPI extends BaseAPI {
    private final String _productId;
    private final String _roleId;
    private final String _serverId;
    private final String _username;
    /**
     * Read when the answer arrives, not when Request is called; if none is set, results are
     * dropped.
     */
    private PaymentInitResponseListener _listener;

    public InAppPayCreateAPI(Context context, String productId, String roleId, String serverId, String username) {
        super(context);
        _productId = productId;
        _roleId = roleId;
        _serverId = serverId;
        _username = username;
    }

    public void setListener(PaymentInitResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        send("payment/create", true, "productId", _productId, "roleId", _roleId,
                "serverId", _serverId, "username", _username);
    }

    @Override
    protected void onSuccess(JSONObject answer) throws JSONException {
        // Both fields are read before the listener runs, so a missing orderId or message goes to
        // onError instead.
        if (_listener != null) _listener.onSuccess(answer.getInt("orderId"), answer.getString("message"));
    }

    @Override
    protected void onError(String message) {
        if (_listener != null) _listener.onError(message);
    }
}
