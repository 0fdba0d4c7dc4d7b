// Stand-in for the AppsFlyer Android SDK (af-android-sdk 4.x): com.appsflyer.AppsFlyerLib. It records what the app
// tells it and sends nothing; no attribution data arrives by itself. A host or test gets the registered listener
// through getConversionListener() to hand it conversion data, and reads the tracked events through
// getTrackedEvents() (both not in the real API).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final String PREFS_FILE = "standin_appsflyer";
    private static final String KEY_UID = "appsflyer_uid";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<TrackedEvent> trackedEvents = new ArrayList<>();
    private AppsFlyerConversionListener conversionListener;
    private String devKey;
    private String gcmProjectNumber;
    private String customerUserId;
    private boolean tracking;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the key and the listener. An application that inits the SDK starts a fresh record: the
     * events and ids recorded for an earlier application in this process are dropped.
     */
    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        this.devKey = key;
        this.conversionListener = listener;
        this.gcmProjectNumber = null;
        this.customerUserId = null;
        this.tracking = false;
        this.trackedEvents.clear();
        return this;
    }

    public synchronized void setGCMProjectNumber(String projectNumber) {
        this.gcmProjectNumber = projectNumber;
    }

    public synchronized void startTracking(Application application, String key) {
        if (application == null) {
            throw new NullPointerException("application");
        }
        if (key != null) {
            this.devKey = key;
        }
        this.tracking = true;
    }

    public synchronized void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    /** This install's AppsFlyer id: made at random on first use and kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        synchronized (AppsFlyerLib.class) {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String uid = prefs.getString(KEY_UID, null);
            if (uid == null) {
                // The real id is a millisecond timestamp, a dash and a random number.
                uid = System.currentTimeMillis() + "-" + (UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);
                prefs.edit().putString(KEY_UID, uid).commit();
            }
            return uid;
        }
    }

    /** Records the event (name and values, which may be null); nothing is sent. */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null
                ? null : Collections.unmodifiableMap(new HashMap<>(eventValues));
        trackedEvents.add(new TrackedEvent(eventName, values, customerUserId));
    }

    /** Stand-in accessor (not in the real API): the listener given to init, or null before init. */
    public synchronized AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    /** Stand-in accessor (not in the real API): the events tracked since init, oldest first. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }

    /** Stand-in record of one trackEvent call. */
    public static final class TrackedEvent {
        public final String eventName;
        /** The values passed, or null when none were. */
        public final Map<String, Object> eventValues;
        /** The customer user id set when the event was tracked, or null. */
        public final String customerUserId;

        TrackedEvent(String eventName, Map<String, Object> eventValues, String customerUserId) {
            this.eventName = eventName;
            this.eventValues = eventValues;
            this.customerUserId = customerUserId;
        }

        @Override
        public String toString() {
            return eventName + (eventValues == null ? "" : " " + eventValues)
                    + (customerUserId == null ? "" : " (user " + customerUserId + ")");
        }
    }
}
