// Stand-in for Google Play Billing: Purchase, one purchase of a product with its token and state.
package com.android.billingclient.api;

public final class Purchase {

    final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String productId, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase. Json: {\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken
                + "\",\"purchaseState\":" + purchaseState + ",\"acknowledged\":" + acknowledged + "}";
    }

    /**
     * Play Billing's PurchaseState also has PENDING and UNSPECIFIED_STATE, but every purchase this
     * store makes is PURCHASED.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
