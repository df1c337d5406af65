/*
 * Exercises the payment path the game calls through GameSDK. A payment creates an order on the
 * account server, the BillingClient store decides whether the purchase flow pays, and the outcome
 * reaches the Recorder as init, completed or fail events. Each test lists two products before
 * launching StartActivity. Tests wait for an exact event count, so any extra callback fails the
 * test.
 */
package com.IxmeRex.sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Payments through GameSDK as the game calls it, against the billing and account server stand-ins. */
public class PaymentTest extends AppTestBase {
    /**
     * Suffix the server appends to order messages for role role7 on server srv1, the values every
     * payment call here passes.
     */
    private static final String ROLE = ", role role7 on server srv1";
    private GameSDK sdk;

    @Before
    public void store() {
        BillingClient.resetStore();
        BillingClient.listProduct("gem_100", "100 Gems", "$0.99", "USD");
        BillingClient.listProduct("gem_500", "500 Gems", "$4.99", "USD");
        launch();
        sdk = GameSDK.getInstance();
    }

    /**
     * Waits until at least count events have arrived, then idles once more so late callbacks land
     * too. It then requires exactly count events and prints the list on a mismatch.
     */
    private void awaitEvents(int count) {
        await(() -> auth.events.size() >= count);
        idle();
        assertEquals(auth.events.toString(), count, auth.events.size());
    }

    @Test
    public void paidPurchaseIsConsumedAndVerified() {
        // Without this call the next purchase flow is cancelled, as unpaidAndUnlistedPaymentsFail
        // shows.
        BillingClient.payNextFlow();
        sdk.payment("gem_100", "role7", "srv1", "1700000000");
        awaitEvents(2);
        assertEquals(List.of("init:Order 1 created for gem_100" + ROLE, "completed:Order 1 paid: gem_100" + ROLE), auth.events);
        sdk.onResume(); // consumed: nothing is left to report
        idle();
        assertEquals(2, auth.events.size());
    }

    @Test
    public void unpaidAndUnlistedPaymentsFail() {
        sdk.payment("gem_100", "role7", "srv1", "1700000000");
        awaitEvents(2);
        assertEquals(List.of("init:Order 1 created for gem_100" + ROLE, "fail:User canceled the purchase"), auth.events);
        sdk.payment("gem_999", "role7", "srv1", "1700000000");
        awaitEvents(3);
        assertEquals("fail:onSkuDetailsResponse: empty product list", auth.events.get(2));
    }

    @Test
    public void productInfoFillsAfterQuery() throws Exception {
        JSONObject info = sdk.GetProductIdInfo(Arrays.asList("gem_100", "gem_500", "gem_999"));
        // The JSONObject comes back empty and is filled later, keyed by product title with "price
        // currency" values. The unlisted gem_999 never appears, so the size stops at 2.
        assertEquals(0, info.length());
        await(() -> info.length() == 2);
        assertEquals("$0.99 USD", info.getString("100 Gems"));
        assertEquals("$4.99 USD", info.getString("500 Gems"));
    }

    @Test
    public void resumeReportsOwnedPurchasesUntilDestroyed() {
        BillingClient.addOwnedPurchase("gem_100");
        sdk.onResume(); // no order in this run: the server refuses order 0
        awaitEvents(1);
        assertEquals("fail:Unknown order 0", auth.events.get(0));

        sdk.payment("gem_500", "role7", "srv1", "1700000000"); // creates order 1, then cancelled
        awaitEvents(3);
        // Order 1, made by the cancelled flow, is still known to the server, so an owned gem_500
        // found on the next resume completes it.
        BillingClient.addOwnedPurchase("gem_500");
        sdk.onResume();
        awaitEvents(4);
        assertEquals("completed:Order 1 paid: gem_500" + ROLE, auth.events.get(3));

        // After onDestroy the billing connection is ended. A further resume with an owned purchase
        // reports nothing, so the count stays at 4.
        sdk.onDestroy();
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(l -> l.msg.equals("endConnection")));
        BillingClient.addOwnedPurchase("gem_100");
        sdk.onResume();
        idle();
        assertEquals(4, auth.events.size());
    }
}
