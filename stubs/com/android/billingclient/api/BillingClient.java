// Stand-in for Google Play Billing: BillingClient, an in-process store that answers unpaid unless a test says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One store is shared by every client: the products a test listed and the purchases owned and not
 * yet consumed. A billing flow ends USER_CANCELED unless {@link #payNextFlow()} was called; every
 * answer is posted to the main looper. After {@link #endConnection()} the client answers
 * SERVICE_DISCONNECTED.
 */
public final class BillingClient {

    private static final String TAG = "BillingClient";

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextFlowPays;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean closed;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // ---- test-only calls on the store (the app never makes them) ----

    /** Test only: lists a one-time product in the store. */
    public static synchronized void listProduct(String productId, String name, String formattedPrice,
                                                String currencyCode) {
        products.put(productId, new ProductDetails(productId, ProductType.INAPP, name, formattedPrice, currencyCode));
    }

    /** Test only: the next billing flow pays, giving a PURCHASED, unacknowledged purchase with a fresh token. */
    public static synchronized void payNextFlow() {
        nextFlowPays = true;
    }

    /** Test only: the user owns an unacknowledged, unconsumed purchase of productId; returns its token. */
    public static synchronized String addOwnedPurchase(String productId) {
        return newPurchase(productId).getPurchaseToken();
    }

    /** Test only: empties the store (no products, no owned purchases, flows unpaid). */
    public static synchronized void resetStore() {
        products.clear();
        owned.clear();
        nextFlowPays = false;
    }

    private static Purchase newPurchase(String productId) {
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, false);
        owned.add(purchase);
        return purchase;
    }

    // ---- the client ----

    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        BillingResult result = closed
                ? disconnected()
                : new BillingResult(BillingResponseCode.OK, "");
        // No answer ever reaches onBillingServiceDisconnected here, whereas Play Billing calls it
        // when its connection to the Play Store service is lost.
        main.post(() -> listener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        closed = true;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        BillingResult result;
        if (closed) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                for (QueryProductDetailsParams.Product p : params.productList) {
                    ProductDetails details = products.get(p.productId);
                    if (details != null && details.productType.equals(p.productType)) found.add(details);
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        Log.d(TAG, "queryProductDetailsAsync: " + params.productList.size() + " asked, " + found.size() + " found");
        main.post(() -> listener.onProductDetailsResponse(result, found));
    }

    /** Launches the flow; how it ends reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (closed) {
            BillingResult result = disconnected();
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
            return result;
        }
        // Unlike Play Billing, no purchase screen is shown: only the first product is used, the
        // activity is only logged, and whether the flow pays depends on payNextFlow alone.
        String productId = params.productDetailsParamsList.get(0).productDetails.productId;
        final List<Purchase> purchases;
        final BillingResult outcome;
        synchronized (BillingClient.class) {
            if (nextFlowPays) {
                nextFlowPays = false;
                purchases = Collections.singletonList(newPurchase(productId));
                outcome = new BillingResult(BillingResponseCode.OK, "");
            } else {
                purchases = null;
                outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the flow");
            }
        }
        Log.d(TAG, "launchBillingFlow " + productId + " from " + activity + ": " + outcome);
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result;
        if (closed) {
            result = disconnected();
        } else {
            boolean removed;
            synchronized (BillingClient.class) {
                removed = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            }
            result = removed
                    ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: " + params.purchaseToken);
        }
        Log.d(TAG, "consumeAsync " + params.purchaseToken + ": " + result);
        main.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        BillingResult result;
        if (closed) {
            result = disconnected();
        } else {
            // Any type other than INAPP gets OK with an empty list here, while Play Billing also
            // returns owned subscriptions for its subs type.
            if (ProductType.INAPP.equals(params.productType)) {
                synchronized (BillingClient.class) {
                    purchases.addAll(owned);
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        Log.d(TAG, "queryPurchasesAsync " + params.productType + ": " + purchases.size());
        main.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED,
                "Client was already closed and can't be reused. Please create another instance.");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            return new BillingClient(listener);
        }
    }

    /**
     * Fewer codes than Play Billing's own set, which also has FEATURE_NOT_SUPPORTED.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /**
     * Play Billing's ProductType also has SUBS, but only INAPP exists here.
     */
    public @interface ProductType {
        String INAPP = "inapp";
    }
}
