// Stand-in for the Google Maps SDK (see README): a plain model of the map.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown in a SupportMapFragment's view: its markers, circles, map type and camera, kept
 * as plain state. Camera moves take effect at once and call the camera listeners. A tap on the view
 * clicks the marker under the finger, else the map; a drag pans the camera.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);

    private OnMarkerClickListener markerClickListener = marker -> false;
    private OnMapClickListener mapClickListener = latLng -> { };
    private OnMarkerDragListener markerDragListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener = reason -> { };
    private OnCameraMoveListener cameraMoveListener = () -> { };
    private OnCameraIdleListener cameraIdleListener = () -> { };

    /** Where the finger went down and last was, and whether it has moved far enough to pan. */
    private float downX, downY, lastX, lastY;
    private boolean panning;

    GoogleMap(View view) {
        this.view = view;
        view.setOnTouchListener((v, event) -> touch(event));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Moves the camera at once; durationMs is not waited for. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update.apply(view.getWidth(), view.getHeight()), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Kept for a marker drag, which this stand-in's view does not offer. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    private void moveCamera(CameraPosition to, int reason) {
        cameraMoveStartedListener.onCameraMoveStarted(reason);
        camera = to;
        cameraMoveListener.onCameraMove();
        cameraIdleListener.onCameraIdle();
    }

    private boolean touch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                panning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!panning) {
                    if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        break;
                    }
                    panning = true;
                    cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                }
                // The map follows the finger, so the camera moves the other way.
                LatLng target = getProjection().fromScreen(view.getWidth() / 2.0 - (x - lastX), view.getHeight() / 2.0 - (y - lastY));
                camera = new CameraPosition(target, camera.zoom);
                lastX = x;
                lastY = y;
                cameraMoveListener.onCameraMove();
                break;
            case MotionEvent.ACTION_UP:
                if (panning) {
                    cameraIdleListener.onCameraIdle();
                } else {
                    tap(x, y);
                }
                break;
        }
        return true;
    }

    /** Clicks the topmost marker under (x, y), else the map there. */
    private void tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.isHit(x, y, p.x, p.y)) {
                // A listener that returns false leaves the default: the camera centres on the marker.
                if (!markerClickListener.onMarkerClick(marker)) {
                    moveCamera(new CameraPosition(marker.getPosition(), camera.zoom), OnCameraMoveStartedListener.REASON_API_ANIMATION);
                }
                return;
            }
        }
        mapClickListener.onMapClick(projection.fromScreen(x, y));
    }
}
