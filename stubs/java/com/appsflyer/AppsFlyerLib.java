// Stand-in for the AppsFlyer Android SDK (af-android-sdk 4.x): com.appsflyer.AppsFlyerLib. It sends nothing and no
// attribution data arrives by itself: a host or test gets the registered listener through getConversionListener()
// (not in the real API) to hand it conversion data.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final String PREFS_FILE = "standin_appsflyer";
    private static final String KEY_UID = "appsflyer_uid";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Keeps the listener; the key goes nowhere. */
    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        this.conversionListener = listener;
        return this;
    }

    public void setGCMProjectNumber(String projectNumber) {
    }

    /**
     * Sends nothing, unlike the SDK, which starts reporting app launches to AppsFlyer; no
     * conversion data ever follows.
     */
    public void startTracking(Application application, String key) {
    }

    public void setCustomerUserId(String id) {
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

    /**
     * Records nothing; the SDK would send the event to AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    /** Stand-in accessor (not in the real API): the listener given to init, or null before init. */
    public synchronized AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }
}
