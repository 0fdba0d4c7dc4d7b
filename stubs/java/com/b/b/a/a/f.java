// Stand-in for the in-app billing sample helper's Inventory (com.example.android.trivialdrivesample.util.Inventory),
// kept under the short name the app calls, com.b.b.a.a.f: the product details and owned purchases a query found.
package com.b.b.a.a;

public class f {

    f() {
    }

    /** getSkuDetails(sku): the details of a product the query asked for (the app asks for every one it reads). */
    public i a(String sku) {
        // Never null here, unlike the sample for an unqueried sku.
        return new i();
    }

    /**
     * getPurchase(sku): the owned purchase of the product. Nothing is bought through this stand-in's
     * store (a test's purchase goes to the purchase listener only), so a query finds none: always null.
     */
    public g b(String sku) {
        return null;
    }
}
