// Stand-in for Google Play services (play-services-basement):
// com.google.android.gms.common.GooglePlayServicesNotAvailableException, thrown when the service is missing (never
// here: the app only catches it).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
