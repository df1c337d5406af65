/*
 * Reports a completed Google Play purchase for an order. The purchase token is taken from the
 * Billing Purchase at construction and posted to payment/success with the order, product, user,
 * role and server fields and the stored token. The server's message or failure text reaches the
 * PaymentSuccessResponseListener.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.PaymentSuccessResponseListener;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a consumed purchase for an order; the server accepts each purchase token once.
 */
public class InAppPaySuccessAPI extends BaseAPI {
    private final int _orderId;
    private final String _productId;
    private final String _purchaseToken;
    private final String _username;
    private final String _roleId;
    private final String _serverId;
    private PaymentSuccessResponseListener _listener;

    public InAppPaySuccessAPI(Context context, int orderId, String productId, Purchase purchase,
                              String username, String roleId, String serverId) {
        super(context);
        _orderId = orderId;
        _productId = productId;
        // Only the token string is kept, so the Purchase object is not needed after construction.
        _purchaseToken = purchase.getPurchaseToken();
        _username = username;
        _roleId = roleId;
        _serverId = serverId;
    }

    public void setListener(PaymentSuccessResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        // orderId goes into the JSON body as a number and the other fields as strings; a null
        // string field is left out of the body.
        send("payment/success", true, "orderId", _orderId, "productId", _productId,
                "purchaseToken", _purchaseToken, "username", _username, "roleId", _roleId,
                "serverId", _serverId);
    }

    @Override
    protected void onSuccess(JSONObject answer) throws JSONException {
        if (_listener != null) _listener.onSuccess(answer.getString("message"));
    }

    @Override
    protected void onError(String message) {
        if (_listener != null) _listener.onError(message);
    }
}
