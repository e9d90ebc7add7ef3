// Stand-in for the Google Maps SDK (see README): a plain model of the map.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the map. Its icon hangs above its position, centred on it. */
public final class Marker {

    /** The size of a marker that has no icon, in pixels. */
    private static final int DEFAULT_SIZE = 48;

    private final List<Marker> markers;
    private final BitmapDescriptor icon;
    private LatLng position;
    private boolean draggable;

    /** Made by GoogleMap.addMarker, which keeps it in markers until it is removed. */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        position = latlng;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void remove() {
        markers.remove(this);
    }

    /** Whether screen point (x, y) is on the icon of a marker whose position is at (px, py). */
    public boolean isHit(float x, float y, int px, int py) {
        int width = icon == null ? DEFAULT_SIZE : icon.bitmap.getWidth();
        int height = icon == null ? DEFAULT_SIZE : icon.bitmap.getHeight();
        return Math.abs(x - px) <= width / 2f && y <= py && y >= py - height;
    }
}
