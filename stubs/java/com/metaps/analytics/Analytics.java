// Stand-in for the Metaps Analytics SDK: com.metaps.analytics.Analytics. Every call goes nowhere; nothing is sent.
package com.metaps.analytics;

import android.content.Context;

public class Analytics {

    private Analytics() {
    }

    /** Paired with stop: a screen that comes to the front. */
    public static void start(Context context) {
    }

    public static void stop(Context context) {
    }

    public static void trackEvent(String category, String name) {
    }

    public static void setUserProfile(String key, String value) {
    }

    public static void trackPurchase(String productId, double price, String currencyCode) {
    }
}
