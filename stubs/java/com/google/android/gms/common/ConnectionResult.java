// Stand-in for Google Play services (play-services-base): com.google.android.gms.common.ConnectionResult,
// only the status code the app compares against.
package com.google.android.gms.common;

public class ConnectionResult {

    /** The service is available and up to date. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
