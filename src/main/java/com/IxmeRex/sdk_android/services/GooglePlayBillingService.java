/*
 * Runs a one-time consumable Google Play purchase for a product, role and server, and reports each
 * stage to the AuthCallback captured at construction. payment() stores the purchase details and
 * connects; a successful connection queries the product, InAppPayCreateAPI creates a server order
 * whose id is kept, and only then does the Play purchase screen open. Completed purchases arrive
 * in the PurchasesUpdatedListener and are consumed; after a successful consume, InAppPaySuccessAPI
 * reports them with the stored order id, ending in onPaymentCompleted. onResume runs the same
 * consume path for purchased items that are still unacknowledged, and failures go to
 * onPaymentFail.
 */
package com.IxmeRex.sdk_android.services;

import android.content.Context;
import android.util.Log;

import com.IxmeRex.sdk_android.AuthCallback;
import com.IxmeRex.sdk_android.apis.InAppPayCreateAPI;
import com.IxmeRex.sdk_android.apis.InAppPaySuccessAPI;
import com.IxmeRex.sdk_android.apis.listener.PaymentInitResponseListener;
import com.IxmeRex.sdk_android.apis.listener.PaymentSuccessResponseListener;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBillingService {

    private final String TAG = this.getClass().getSimpleName();

    private final Context _context;
    /**
     * Read once from the singleton in the constructor, so a listener set after this object is
     * built is never seen here; when null, every success and failure report is dropped.
     */
    private final AuthCallback authCallback;

    private BillingClient playStoreBillingClient;
    /**
     * Server order id from InAppPayCreateAPI, set only when order creation succeeds and read when
     * the consumed purchase is reported; a second payment() before the first completes replaces
     * it.
     */
    private int verifyOrderId;
    /**
     * This and the next three fields are written by payment() and read later by asynchronous
     * callbacks, so they always describe the most recent payment() call.
     */
    private String Username;
    private String productId;
    private String roleId;
    private String serverId;

    public GooglePlayBillingService(Context context) {
        _context = context;
        authCallback = AccountListenerService.getInstance().getAuthListener();

        // The client is built here but not connected; payment() or GetProductIdInfo opens the
        // connection.
        startDataSourceConnections();
    }

    // 連接PlayStore
    private void connectToPlayBillingService() {
        Log.d(TAG, "connectToPlayBillingService");
        playStoreBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                // Reconnects on every disconnect; a reconnect that finishes OK runs
                // getProductDetails again with the current productId, which can restart the
                // purchase flow.
                connectToPlayBillingService();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onBillingSetupFinished" + billingResult.getDebugMessage());
                } else {
                    Log.d(TAG, "onBillingSetupFinished successfully");
                    // The purchase flow continues only on an OK setup; other codes are logged
                    // without notifying the callback.
                    getProductDetails(productId);
                }
            }
        });
    }

    /**
     * 發放消耗性商品，例如遊戲中所購買的貨幣(XX鑽石)
     */
    private void disburseConsumableEntitlements(final Purchase purchase) {

        // Runs only after a successful consume, and passes verifyOrderId and the purchase context
        // stored by earlier steps together with the Purchase.
        InAppPaySuccessAPI Api = new InAppPaySuccessAPI(_context, verifyOrderId, productId, purchase,
                Username, roleId, serverId);

        Api.setListener(new PaymentSuccessResponseListener() {

            @Override
            public void onError(String errMsg) {
                // 回報錯誤訊息
                handleOnPaymentFail(errMsg);
            }

            @Override
            public void onSuccess(String message) {
                if (authCallback == null) {
                    return;
                }

                authCallback.onPaymentCompleted(message);
            }
        });
        Api.Request();
    }

    // Get Product
    private void getProductDetails(String productId) {
        // Queries a single INAPP product; only the first returned ProductDetails is used to
        // continue.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        playStoreBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            Log.d(TAG, "querySkuDetailsAsync ResponseCode " + billingResult.getResponseCode());
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    // 查無此商品
                    if (productDetailsList.isEmpty()) {
                        Log.e(TAG, "onSkuDetailsResponse: empty product list");
                        handleOnPaymentFail("onSkuDetailsResponse: empty product list");
                        break;
                    }
                    Log.d(TAG, "Sku" + productDetailsList.get(0));
                    onStartPurchased(productDetailsList.get(0));
                    break;

                // 用戶取消
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    handleOnPaymentFail("onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    break;

                // These codes fall through to one shared branch that logs an error and passes the
                // code and debug message to onPaymentFail.
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    // 通過Google Play將請求提供給 API的服務不可用
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    // 用戶當前無法使用Billing Service
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    // 無法使用該物品或不存在
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    Log.e(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    handleOnPaymentFail("onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    break;

                // Codes not listed above are also reported as a failure, logged with Log.wtf.
                default:
                    Log.wtf(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    handleOnPaymentFail("onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    break;
            }
        });
    }

    /**
     * 消耗已購買的消耗品，成功後發放商品
     */
    private void handleConsumablePurchasesAsync(final Purchase purchase) {
        // The purchase token identifies which purchase to consume; consuming makes a consumable
        // product purchasable again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        playStoreBillingClient.consumeAsync(consumeParams, (billingResult, data) -> {

            // A failed consume is only logged, with no onPaymentFail and no server report, so the
            // purchase stays unconsumed and onResume can pick it up again.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "Payment Fail: " + billingResult.getDebugMessage());
            } else {
                disburseConsumableEntitlements(purchase);
            }
        });
    }

    /**
     * Shared failure path; it does nothing when no AuthCallback was registered.
     */
    private void handleOnPaymentFail(String message) {
        if (authCallback == null) {
            return;
        }
        authCallback.onPaymentFail(message);
    }

    private PurchasesUpdatedListener initPurchasesUpdatedListener() {

        // Receives every purchase result the client reports, including those from the launched
        // billing flow.
        return (billingResult, purchases) -> {
            int responseCode = billingResult.getResponseCode();
            Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, billingResult.getDebugMessage()));

            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (purchases != null) {
                        // Copying into a HashSet handles equal Purchase entries once each; only
                        // PURCHASED, not yet acknowledged purchases are processed, so pending and
                        // already handled ones are skipped.
                        for (Purchase purchase : new HashSet<>(purchases)) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged()) {
                                    verifyPurchase(purchase);
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "onPurchasesUpdated: null purchase list");
                        handleOnPaymentFail("Purchase list is mull");
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    // The user pressed the back or cancel key
                    // 用戶按下返回或取消
                    Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                    handleOnPaymentFail("User canceled the purchase");
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    // The user already owns this item
                    // 用戶已擁有此商品
                    Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                    handleOnPaymentFail("The user already owns this item");
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    // Reconnecting goes through connectToPlayBillingService, which on success
                    // queries the product and may start the purchase again.
                    connectToPlayBillingService();
                    break;
                default:
                    handleOnPaymentFail("Unknown error! An error occurred. Please try again later.");
                    break;
            }
        };
    }

    private void launchBillingFlow(ProductDetails skuDetails) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Utilities.getActivity supplies the Activity that launchBillingFlow requires; the outcome
        // of the purchase arrives later in the PurchasesUpdatedListener.
        playStoreBillingClient.launchBillingFlow(Utilities.getActivity(_context), billingFlowParams);
    }

    private void onStartPurchased(ProductDetails skuDetail) {

        // Creates the server order before any Play screen is shown; an error here reports failure
        // and the purchase screen never opens.
        InAppPayCreateAPI Api = new InAppPayCreateAPI(_context, productId, roleId, serverId, Username);
        Api.setListener(new PaymentInitResponseListener() {

            @Override
            public void onError(String errMsg) {
                // 回報錯誤訊息
                handleOnPaymentFail(errMsg);
            }

            @Override
            public void onSuccess(int orderId, String message) {
                // With no AuthCallback the method returns before storing the order id or launching
                // billing, so no purchase starts without a listener.
                if (authCallback == null) {
                    return;
                }

                // Stored before launching so that disburseConsumableEntitlements can send it once
                // the purchase is consumed.
                verifyOrderId = orderId;
                authCallback.onPaymentInit(message);
                launchBillingFlow(skuDetail);
            }
        });
        Api.Request();
    }

    /**
     * 驗證購買
     */
    private void verifyPurchase(Purchase purchase) {

        Log.d(TAG +  "Purchase" , purchase.toString());

        // Only logs the purchase and passes it on to consumption; the server report follows a
        // successful consume.
        handleConsumablePurchasesAsync(purchase);
    }

    // 非同步查詢商品名稱與價格，結果於查詢完成後才填入回傳的 JSONObject
    public JSONObject GetProductIdInfo(List<String> items ) {
        // Returned at once and filled later by the billing callback, so a caller that reads it
        // right away sees an empty object.
        final JSONObject product = new JSONObject();

        List<QueryProductDetailsParams.Product> productParams = new ArrayList<>();
        for (String sku : items) {
            productParams.add(QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        // Opens a connection of its own for this query; disconnects are ignored, and a non-OK
        // setup leaves the object empty.
        playStoreBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                            .setProductList(productParams)
                            .build();
                    playStoreBillingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            (billingResult1, productDetailsList) -> {
                                Log.d(TAG, "querySkuDetailsAsync ResponseCode " + billingResult1.getResponseCode());
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (ProductDetails productDetails : productDetailsList) {
                                        // Keys are product names from getName(), not product ids;
                                        // each value is the formatted price plus the currency
                                        // code, e.g. "$0.99 USD", and a later entry with the same
                                        // name overwrites an earlier one.
                                        String productId = productDetails.getName();
                                        String productPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                        String productCurrency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

                                        try {
                                            product.put(productId, productPrice + " " + productCurrency);
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        });

        return product;
    }

    /**
     * 斷開服務器連接
     */
    void endDataSourceConnections() {
        // Returns early once the connection has ended; setting the field to null afterwards also
        // makes onResume skip its query.
        if (playStoreBillingClient == null) return;

        playStoreBillingClient.endConnection();

        playStoreBillingClient = null;
        Log.d(TAG, "startDataSourceConnections");
    }

    /**
     * 服務刪除
     */
    public void onDestroy() {
        endDataSourceConnections();
    }

    /**
     * 查詢已購買但尚未確認的商品並進行驗證
     */
    public void onResume() {
        if (playStoreBillingClient == null) {
            return;
        }
        // Lists the INAPP purchases Play still reports as owned, so purchases that became
        // PURCHASED later, or whose consume failed, go through verifyPurchase again; the
        // billingResult is not checked.
        playStoreBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    Log.d(TAG, "queryPurchasesAsync InAPP results: " + purchases.size());

                    for (Purchase purchase : new HashSet<>(purchases)) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                            if (!purchase.isAcknowledged())
                                verifyPurchase(purchase);
                    }
                });
    }

    public void payment(String procedKey, String serverId, String roleId, String username) {
        // productId 是與Google Store上設訂的對應
        this.productId = procedKey;
        // Only stores the context; the actual work starts in the connection callback.
        this.serverId = serverId;
        this.roleId = roleId;
        this.Username = username;

        // Each call opens a new connection on the existing client, and its setup callback starts
        // the product query.
        connectToPlayBillingService();
    }

    /**
     * 啟動PlayStore
     */
    public void startDataSourceConnections() {

        Log.d(TAG, "startDataSourceConnections");

        // Pending purchases are enabled, but the listener acts only on the PURCHASED state, so a
        // pending purchase is handled when it later shows up as purchased.
        PurchasesUpdatedListener purchasesUpdatedListener = initPurchasesUpdatedListener();
        playStoreBillingClient =
                BillingClient.newBuilder(_context)
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases()
                        .build();

    }
}
