// Stand-in for the in-app billing sample helper's IabHelper (com.example.android.trivialdrivesample.util.IabHelper,
// the pre-2016 version), kept under the short names the app calls: com.b.b.a.a.d and its listeners a_2, c_2, d_2, e.
// There is no store here: setup succeeds, an inventory query finds the products' details and no owned purchase, and
// a purchase flow answers unpaid (the store's response 3, billing unavailable), a failure the app reports, unlike the
// user's own cancel (-1005), which it ends silently. Only a test's own call to setNextPurchaseForTest makes the next
// purchase flow report a purchase, which consuming then accepts. Listeners are called before the calling method
// returns. (Inside this class the simple name e is the listener interface; IabResult is written in full.)
package com.b.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class d {

    /** The store's code (BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) for a purchase it can't take: nothing is paid. */
    private static final int BILLING_UNAVAILABLE = 3;

    // Test-only state, set solely by setNextPurchaseForTest.
    private static String[] nextPurchase; // {orderId, token}, or null

    /** IabHelper(Context, String base64PublicKey). There are no signatures to check, so neither is kept. */
    public d(Context ctx, String base64PublicKey) {
    }

    /**
     * Test-only hook: the NEXT launchPurchaseFlow (of any helper) reports a successful purchase with
     * this order id and token, for the sku and developer payload it is called with; later flows
     * answer unpaid again.
     */
    public static synchronized void setNextPurchaseForTest(String orderId, String token) {
        nextPurchase = new String[] {orderId, token};
    }

    private static synchronized String[] takeNextPurchase() {
        String[] taken = nextPurchase;
        nextPurchase = null;
        return taken;
    }

    /** startSetup(OnIabSetupFinishedListener): always succeeds. */
    public void a(d_2 listener) {
        listener.onIabSetupFinished(new com.b.b.a.a.e(0));
    }

    /**
     * queryInventoryAsync(boolean querySkuDetails, List moreSkus, QueryInventoryFinishedListener): the
     * inventory holds no purchase and the details of the listed skus (the app lists every product it sells).
     */
    public void a(boolean querySkuDetails, List<String> moreSkus, e listener) {
        // Both query arguments are ignored; the sample fetches product details only when
        // querySkuDetails is true.
        listener.onQueryInventoryFinished(new com.b.b.a.a.e(0), new f());
    }

    /**
     * launchPurchaseFlow(Activity, String sku, int requestCode, OnIabPurchaseFinishedListener,
     * String extraData): nothing is paid, so the listener gets a failure (3, "unpaid") and no
     * purchase, unless a test set the next purchase with setNextPurchaseForTest.
     */
    public void a(Activity act, String sku, int requestCode, c_2 listener, String extraData) {
        // No setup or in-progress check: the sample IabHelper throws IllegalStateException before
        // setup finishes or while another async operation runs.
        String[] next = takeNextPurchase();
        if (next == null) {
            listener.onIabPurchaseFinished(new com.b.b.a.a.e(BILLING_UNAVAILABLE), null);
        } else {
            listener.onIabPurchaseFinished(new com.b.b.a.a.e(0), new g(sku, next[0], next[1], extraData));
        }
    }

    /** consumeAsync(Purchase, OnConsumeFinishedListener): the purchase a flow reported is consumed. */
    public void a(g purchase, a_2 listener) {
        listener.onConsumeFinished(purchase, new com.b.b.a.a.e(0));
    }

    /**
     * handleActivityResult(int, int, Intent): purchase flows here end before launchPurchaseFlow
     * returns and start no activity, so no activity result is the helper's: always false.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** OnConsumeFinishedListener */
    public interface a_2 {
        void onConsumeFinished(g purchase, com.b.b.a.a.e result);
    }

    /** OnIabPurchaseFinishedListener */
    public interface c_2 {
        void onIabPurchaseFinished(com.b.b.a.a.e result, g info);
    }

    /** OnIabSetupFinishedListener */
    public interface d_2 {
        void onIabSetupFinished(com.b.b.a.a.e result);
    }

    /** QueryInventoryFinishedListener */
    public interface e {
        void onQueryInventoryFinished(com.b.b.a.a.e result, f inv);
    }
}
