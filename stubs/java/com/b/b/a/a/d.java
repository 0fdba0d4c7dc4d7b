// Stand-in for the in-app billing sample helper's IabHelper (com.example.android.trivialdrivesample.util.IabHelper,
// the pre-2016 version), kept under the short names the app calls: com.b.b.a.a.d and its listeners a_2, c_2, d_2, e.
// There is no store here: setup succeeds, an inventory query finds the products' details and no owned purchase, and
// a purchase flow answers unpaid (the store's response 3, billing unavailable, message "unpaid"), a failure the app
// reports, unlike the user's own cancel (-1005), which it ends silently. Only a test's own call to
// setNextPurchaseForTest makes the next purchase flow report a purchase. Listeners are called before the calling
// method returns. (Inside this class the simple name e is the listener interface; IabResult is written in full.)
package com.b.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class d {

    /** The store's code (BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) for a purchase it can't take: nothing is paid. */
    private static final int BILLING_UNAVAILABLE = 3;
    /** The helper's code for a purchase that has no token. */
    private static final int MISSING_TOKEN = -1007;
    /** The store's code for consuming a product that is not owned. */
    private static final int ITEM_NOT_OWNED = 8;

    private static final String DEFAULT_CURRENCY = "JPY";

    // Test-only state, set solely by the static ...ForTest methods below.
    private static String[] nextPurchase; // {orderId, token}, or null
    private static final Map<String, Long> testPriceMicros = new HashMap<>();
    private static final Map<String, String> testCurrency = new HashMap<>();

    private final Context context;
    private final String base64PublicKey;
    private final Set<String> unconsumedTokens = new HashSet<>();
    private boolean setupDone;

    /** IabHelper(Context, String base64PublicKey). The key is kept; there are no signatures to check. */
    public d(Context ctx, String base64PublicKey) {
        if (ctx == null) {
            throw new NullPointerException("context");
        }
        this.context = ctx.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Test-only hook: the NEXT launchPurchaseFlow (of any helper) reports a successful purchase with
     * this order id and token, for the sku and developer payload it is called with; later flows
     * answer unpaid again. A null orderId withdraws a purchase set earlier and not yet used.
     */
    public static synchronized void setNextPurchaseForTest(String orderId, String token) {
        nextPurchase = orderId == null ? null : new String[] {orderId, token};
    }

    /**
     * Test-only hook: the price an inventory query reports for the sku. Without one a product costs
     * 0 micros in JPY. A null currency code removes the price set for the sku.
     */
    public static synchronized void setSkuPriceForTest(String sku, long priceAmountMicros, String currencyCode) {
        if (currencyCode == null) {
            testPriceMicros.remove(sku);
            testCurrency.remove(sku);
        } else {
            testPriceMicros.put(sku, priceAmountMicros);
            testCurrency.put(sku, currencyCode);
        }
    }

    private static synchronized String[] takeNextPurchase() {
        String[] taken = nextPurchase;
        nextPurchase = null;
        return taken;
    }

    private static synchronized i skuDetailsFor(String sku) {
        Long micros = testPriceMicros.get(sku);
        if (micros == null) {
            return new i(sku, 0L, DEFAULT_CURRENCY);
        }
        return new i(sku, micros, testCurrency.get(sku));
    }

    /** startSetup(OnIabSetupFinishedListener): always succeeds. */
    public void a(d_2 listener) {
        if (setupDone) {
            throw new IllegalStateException("setup was already done for this helper");
        }
        setupDone = true;
        if (listener != null) {
            listener.onIabSetupFinished(new com.b.b.a.a.e(0, "set up"));
        }
    }

    /**
     * queryInventoryAsync(boolean querySkuDetails, List moreSkus, QueryInventoryFinishedListener): the
     * inventory holds no purchase and, when details are asked for, the details of each listed sku.
     */
    public void a(boolean querySkuDetails, List<String> moreSkus, e listener) {
        checkSetupDone("queryInventory");
        f inventory = new f();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(sku, skuDetailsFor(sku));
            }
        }
        if (listener != null) {
            listener.onQueryInventoryFinished(new com.b.b.a.a.e(0, "inventory queried"), inventory);
        }
    }

    /**
     * launchPurchaseFlow(Activity, String sku, int requestCode, OnIabPurchaseFinishedListener,
     * String extraData): nothing is paid, so the listener gets a failure (3, "unpaid") and no
     * purchase, unless a test set the next purchase with setNextPurchaseForTest. Throws
     * IllegalStateException before setup, as the helper does.
     */
    public void a(Activity act, String sku, int requestCode, c_2 listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        String[] next = takeNextPurchase();
        if (next == null) {
            if (listener != null) {
                listener.onIabPurchaseFinished(new com.b.b.a.a.e(BILLING_UNAVAILABLE, "unpaid"), null);
            }
            return;
        }
        g purchase = new g(sku, next[0], next[1], extraData);
        if (purchase.e() != null && purchase.e().length() > 0) {
            unconsumedTokens.add(purchase.e());
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(new com.b.b.a.a.e(0, "paid"), purchase);
        }
    }

    /**
     * consumeAsync(Purchase, OnConsumeFinishedListener): succeeds for a purchase this helper reported
     * and has not consumed yet; fails for one without a token (-1007) or one not owned (8).
     */
    public void a(g purchase, a_2 listener) {
        checkSetupDone("consume");
        com.b.b.a.a.e result;
        String token = purchase.e();
        if (token == null || token.length() == 0) {
            result = new com.b.b.a.a.e(MISSING_TOKEN, "no purchase token for " + purchase.c());
        } else if (!unconsumedTokens.remove(token)) {
            result = new com.b.b.a.a.e(ITEM_NOT_OWNED, purchase.c() + " is not owned");
        } else {
            result = new com.b.b.a.a.e(0, "consumed " + purchase.c());
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    /**
     * handleActivityResult(int, int, Intent): purchase flows here end before launchPurchaseFlow
     * returns and start no activity, so no activity result is the helper's: always false.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException(operation + " needs startSetup first");
        }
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
