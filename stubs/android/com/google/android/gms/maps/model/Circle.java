// Stand-in for the Google Maps SDK (see README): a plain model of the map.
package com.google.android.gms.maps.model;

import java.util.List;

/** A circle on the map, its radius in metres. */
public final class Circle {

    private final List<Circle> circles;
    private LatLng center;
    private double radius;

    /** Made by GoogleMap.addCircle, which keeps it in circles until it is removed. */
    public Circle(List<Circle> circles, CircleOptions options) {
        this.circles = circles;
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        circles.remove(this);
    }
}
