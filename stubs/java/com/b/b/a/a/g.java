// Stand-in for the in-app billing sample helper's Purchase (com.example.android.trivialdrivesample.util.Purchase),
// kept under the short name the app calls, com.b.b.a.a.g: one purchase of a product.
package com.b.b.a.a;

public class g {

    private final String sku;
    private final String orderId;
    private final String token;
    private final String developerPayload;

    g(String sku, String orderId, String token, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    /** getOrderId() */
    public String b() {
        return orderId;
    }

    /** getSku() */
    public String c() {
        return sku;
    }

    /** getDeveloperPayload(): the payload passed to launchPurchaseFlow. */
    public String d() {
        return developerPayload;
    }

    /** getToken(): the purchase token, which consuming needs. */
    public String e() {
        return token;
    }
}
