// Stand-in for the in-app billing sample helper's SkuDetails (com.example.android.trivialdrivesample.util.SkuDetails),
// kept under the short name the app calls, com.b.b.a.a.i: a product's price. There is no store to set one, so every
// product costs 0 JPY.
package com.b.b.a.a;

public class i {

    i() {
    }

    /** getPriceAmountMicros(): the price in millionths of the currency unit. */
    public long b() {
        return 0L;
    }

    /** getPriceCurrencyCode(): an ISO 4217 code. */
    public String c() {
        return "JPY";
    }
}
