// Stand-in for Google Play services (play-services-basement):
// com.google.android.gms.common.GooglePlayServicesRepairableException, thrown when the user could fix the service
// (never here: the app only catches it).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
