// Stand-in for the Metaps Analytics SDK: com.metaps.analytics.Analytics. It records each call as a line of text
// and sends nothing; the user profile is kept as a map.
package com.metaps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Analytics {

    private static final List<String> CALLS = new ArrayList<>();
    private static final Map<String, String> USER_PROFILE = new LinkedHashMap<>();

    private Analytics() {
    }

    /** Paired with stop: a screen that comes to the front. */
    public static synchronized void start(Context context) {
        CALLS.add("start(" + context.getClass().getName() + ")");
    }

    public static synchronized void stop(Context context) {
        CALLS.add("stop(" + context.getClass().getName() + ")");
    }

    public static synchronized void trackEvent(String category, String name) {
        CALLS.add("trackEvent(" + category + ", " + name + ")");
    }

    public static synchronized void setUserProfile(String key, String value) {
        USER_PROFILE.put(key, value);
        CALLS.add("setUserProfile(" + key + ", " + value + ")");
    }

    public static synchronized void trackPurchase(String productId, double price, String currencyCode) {
        CALLS.add("trackPurchase(" + productId + ", " + price + ", " + currencyCode + ")");
    }

    /** Stand-in accessor (not in the real API): the calls made in this process, oldest first, as text. */
    public static synchronized List<String> getRecordedCalls() {
        return Collections.unmodifiableList(new ArrayList<>(CALLS));
    }

    /** Stand-in accessor (not in the real API): the user profile set so far. */
    public static synchronized Map<String, String> getUserProfile() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(USER_PROFILE));
    }
}
