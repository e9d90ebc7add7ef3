/*
 * Checks the spherical interpolator's endpoints, and checks that its midpoint lies on the great
 * circle rather than on the parallel of latitude.
 */
package in.zaldavan.mahatmagg;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class LatLngInterpolatorTest {

    @Test
    public void sphericalFollowsTheGreatCircle() {
        LatLng a = new LatLng(45, 0), b = new LatLng(45, 90);
        LatLngInterpolator spherical = new LatLngInterpolator.Spherical();

        // A fraction of 0 gives weights 1 and 0, and a fraction of 1 gives 0 and 1, so each result
        // should land back on a or b.
        LatLng start = spherical.interpolate(0, a, b), end = spherical.interpolate(1, a, b);
        assertEquals(45, start.latitude, 1e-9);
        assertEquals(0, start.longitude, 1e-9);
        assertEquals(45, end.latitude, 1e-9);
        assertEquals(90, end.longitude, 1e-9);
        // Halfway along the great circle is north of the parallel: atan(tan(45) / cos(45)).
        LatLng middle = spherical.interpolate(0.5f, a, b);
        // The expected latitude is atan(√2), about 54.74 degrees. That is almost 10 degrees north
        // of 45.
        assertEquals(Math.toDegrees(Math.atan(Math.sqrt(2))), middle.latitude, 1e-9);
        // By symmetry, the midpoint sits halfway between longitudes 0 and 90.
        assertEquals(45, middle.longitude, 1e-9);
    }
}
