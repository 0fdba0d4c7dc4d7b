// Stand-in for Google Maps (play-services-maps): com.google.android.gms.maps.model.BitmapDescriptor. Nothing is
// drawn, so it only records which drawable resource the marker icon was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in accessor (not in the real API): the drawable resource id given to the factory. */
    public int getResourceId() {
        return resourceId;
    }
}
