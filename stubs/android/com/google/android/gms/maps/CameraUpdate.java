// Stand-in for the Google Maps SDK (see README): a plain model of the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move, made by CameraUpdateFactory and carried out by GoogleMap.animateCamera. */
public final class CameraUpdate {

    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0);
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this(null, 0, bounds, padding);
    }

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this update on a map view of width x height pixels. Bounds are centred and
     * get the largest zoom at which they fit inside the view less padding pixels on each side.
     */
    CameraPosition apply(int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        int w = width - 2 * padding, h = height - 2 * padding;
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("Map view of " + width + "x" + height + " is too small for padding " + padding);
        }
        double west = Projection.x(bounds.southwest), east = Projection.x(bounds.northeast);
        double north = Projection.y(bounds.northeast), south = Projection.y(bounds.southwest);
        double fit = Math.min(w / (256 * (east - west)), h / (256 * (south - north)));
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2)));
        return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2), zoom);
    }
}
