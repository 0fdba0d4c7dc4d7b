// Stand-in for Google Maps (play-services-maps): com.google.android.gms.maps.UiSettings. Nothing is drawn, so the
// settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
