package in.zaldavan.mahatmagg;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the point a fraction of the way from a to b, for MarkerAnimation.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /** Moves along the great circle through a and b, at an even speed over the sphere. */
    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat1 = Math.toRadians(a.latitude), lng1 = Math.toRadians(a.longitude);
            double lat2 = Math.toRadians(b.latitude), lng2 = Math.toRadians(b.longitude);
            double x1 = Math.cos(lat1) * Math.cos(lng1), y1 = Math.cos(lat1) * Math.sin(lng1), z1 = Math.sin(lat1);
            double x2 = Math.cos(lat2) * Math.cos(lng2), y2 = Math.cos(lat2) * Math.sin(lng2), z2 = Math.sin(lat2);
            // The angle between the two points, seen from the centre of the earth.
            double angle = Math.acos(Math.max(-1, Math.min(1, x1 * x2 + y1 * y2 + z1 * z2)));
            double sinAngle = Math.sin(angle);
            if (sinAngle < 1E-9) {
                return b;
            }
            double wa = Math.sin((1 - fraction) * angle) / sinAngle;
            double wb = Math.sin(fraction * angle) / sinAngle;
            double x = wa * x1 + wb * x2, y = wa * y1 + wb * y2, z = wa * z1 + wb * z2;
            return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
