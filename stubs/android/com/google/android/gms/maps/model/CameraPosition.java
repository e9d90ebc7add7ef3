// Stand-in for the Google Maps SDK (see README): a plain model of the map.
package com.google.android.gms.maps.model;

/** Where the camera looks: the point at the centre of the map view and the zoom level. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
