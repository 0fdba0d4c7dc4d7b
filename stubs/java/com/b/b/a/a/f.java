// Stand-in for the in-app billing sample helper's Inventory (com.example.android.trivialdrivesample.util.Inventory),
// kept under the short name the app calls, com.b.b.a.a.f: the product details and owned purchases a query found.
package com.b.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class f {

    private final Map<String, i> skuDetails = new HashMap<>();

    f() {
    }

    void addSkuDetails(String sku, i details) {
        skuDetails.put(sku, details);
    }

    /** getSkuDetails(sku): null when the query did not ask for the sku. */
    public i a(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * getPurchase(sku): the owned purchase of the product. Nothing is bought through this stand-in's
     * store (a test's purchase goes to the purchase listener only), so a query finds none: always null.
     */
    public g b(String sku) {
        return null;
    }
}
