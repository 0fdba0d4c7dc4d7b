// Stand-in for the in-app billing sample helper's SkuDetails (com.example.android.trivialdrivesample.util.SkuDetails),
// kept under the short name the app calls, com.b.b.a.a.i: a product's price.
package com.b.b.a.a;

public class i {

    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    i(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /** getPriceAmountMicros(): the price in millionths of the currency unit. */
    public long b() {
        return priceAmountMicros;
    }

    /** getPriceCurrencyCode(): an ISO 4217 code. */
    public String c() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + sku + ", " + priceAmountMicros + " micros " + priceCurrencyCode + ")";
    }
}
