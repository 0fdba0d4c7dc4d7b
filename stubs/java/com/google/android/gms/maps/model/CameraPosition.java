// Stand-in for Google Maps (play-services-maps): com.google.android.gms.maps.model.CameraPosition, the camera's
// target and zoom (tilt and bearing are never set by the app and are left out).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder() {
        }

        public Builder target(LatLng location) {
            this.target = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            // A null target is kept here; the real build throws on it.
            return new CameraPosition(target, zoom);
        }
    }
}
