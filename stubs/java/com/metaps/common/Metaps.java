// Stand-in for the Metaps SDK: com.metaps.common.Metaps. It records the application id it is initialized with and
// sends nothing.
package com.metaps.common;

import android.content.Context;

public class Metaps {

    private static String applicationId;

    private Metaps() {
    }

    public static synchronized void initialize(Context context, String appId) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        applicationId = appId;
    }

    /** Stand-in accessor (not in the real API): the id given to the last initialize, or null. */
    public static synchronized String getApplicationId() {
        return applicationId;
    }
}
