package in.zaldavan.mahatmagg;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves markers smoothly on the main thread.
 */
public class MarkerAnimation {

    /**
     * Moves the marker from where it is now to finalPosition over durationMs, a step every 16 ms,
     * along the path that the interpolator gives.
     */
    static void animateMarkerToGB(final Marker marker, final LatLng finalPosition,
                                  final LatLngInterpolator latLngInterpolator, final int durationMs) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / durationMs);
                marker.setPosition(latLngInterpolator.interpolate(t, startPosition, finalPosition));
                if (t < 1) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
