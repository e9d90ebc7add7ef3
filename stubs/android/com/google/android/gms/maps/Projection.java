// Stand-in for the Google Maps SDK (see README): a plain model of the map.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Maps points on the earth to pixels of the map view and back, in Web Mercator: at zoom z the
 * world is 256 * 2^z pixels wide, and the camera's target is at the centre of the view.
 */
public final class Projection {

    private final double centerX, centerY, scale;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        centerX = x(camera.target);
        centerY = y(camera.target);
        scale = 256 * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round((x(location) - centerX) * scale + width / 2.0),
                (int) Math.round((y(location) - centerY) * scale + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double screenX, double screenY) {
        return latLng(centerX + (screenX - width / 2.0) / scale, centerY + (screenY - height / 2.0) / scale);
    }

    /** The point's place across the world, 0 at longitude -180 and 1 at 180. */
    static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** The point's place down the world, 0 at the top (about 85 degrees north) and 1 at the bottom. */
    static double y(LatLng point) {
        double lat = Math.toRadians(point.latitude);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double lat = 2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2;
        return new LatLng(Math.toDegrees(lat), x * 360 - 180);
    }
}
