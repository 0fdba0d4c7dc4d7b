// Stand-in for Google Play services (play-services-basement):
// com.google.android.gms.common.GooglePlayServicesNotAvailableException, thrown when the service is missing.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available (status " + errorCode + ")");
        this.errorCode = errorCode;
    }
}
