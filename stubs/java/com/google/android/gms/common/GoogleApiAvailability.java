// Stand-in for Google Play services (play-services-base): com.google.android.gms.common.GoogleApiAvailability.
// This host has no Play services app to check, so the service always counts as available and there is no error
// for the user to resolve.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The stand-in service is part of the host, so it is always there: {@link ConnectionResult#SUCCESS}. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Only ever asked about a failed check, which this host has none of. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Only ever asked for a resolvable error, which this host has none of. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
