/*
 * Drives MapView in Robolectric against the local SchoolServer that SchoolServerTest starts before
 * each test. The tests cover the polling of bus and home positions, the timing of marker moves,
 * stopping the poll on pause, following a tapped marker, framing the buses, the map type button
 * and picking a home. They read MapView's package-private fields directly. Each test calls open
 * first, which fills controller, activity, map and mapView. Positions are changed by rewriting the
 * file the server reads.
 */
package in.zaldavan.mahatmagg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MapViewTest extends SchoolServerTest {

    /**
     * A poll period short enough for the tests to wait out. The animation test expects a bus move
     * to finish within REFRESH ms plus one 16 ms frame.
     */
    static final int REFRESH = 500;

    ActivityController<MapView> controller;
    MapView activity;
    GoogleMap map;
    View mapView;

    /** Opens the map as the main screen does, polling every REFRESH ms, and waits for the pickup bus. */
    void open() throws Exception {
        // Replaces the refresh period from the resources, so MapView polls every 500 ms.
        Intent intent = mapIntent().putExtra("refresh", Integer.toString(REFRESH));
        controller = Robolectric.buildActivity(MapView.class, intent).setup();
        activity = controller.get();
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // map is only filled in once the fragment delivers its GoogleMap.
        fragment.getMapAsync(googleMap -> map = googleMap);
        mapView = fragment.getView();
        // A pickup bus marker means the first poll has completed.
        waitFor(() -> activity.pbusmk != null);
    }

    @After
    public void close() {
        // In JUnit 4 a subclass's @After runs before its superclass's, so pausing here stops the
        // poll before stopServer shuts down the server.
        controller.pause();
    }

    static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, 1e-6);
        assertEquals(lng, at.longitude, 1e-6);
    }

    void touch(int action, float x, float y) {
        // The event has a down time of 0 and a meta state of 0. It goes through the view, so it
        // reaches the touch listener that GoogleMap set on it.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    long logged(String text) {
        // Counts the lines under MapView's log tag that contain the text. This shows when a poll
        // has read a given position, and how many queries have run.
        return ShadowLog.getLogsForTag(activity.TAG).stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void pollDrawsHomeAndBusesThenAnimatesTheBusesWhileResumed() throws Exception {
        // The third field is a radius in km. 0.5 is expected to become a circle of 500 m.
        server.homes.put("student1", new String[] { "10.5250", "76.2150", "0.5" });
        open();
        waitFor(() -> activity.homemk != null && activity.dbusmk != null);
        assertAt(10.5250, 76.2150, activity.homemk.getPosition());
        assertAt(10.5250, 76.2150, activity.hmc.getCenter());
        assertEquals(500, activity.hmc.getRadius(), 1e-6);
        assertAt(10.5301, 76.2101, activity.pbusmk.getPosition());
        assertAt(10.5222, 76.2230, activity.dbusmk.getPosition());

        moveBuses("pickupbus=Bus 7,10.5401,76.2001\ndropbus=Bus 9,10.5122,76.2330\n");
        // waitFor does not move the looper clock, so the move has begun but has not advanced yet.
        waitFor(() -> logged("10.5401") > 0);
        // Advancing 250 of the 500 ms puts the animation fraction at 0.5. The latitude must then
        // lie strictly between the old value and the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(REFRESH / 2));
        double halfway = activity.pbusmk.getPosition().latitude;
        assertTrue(halfway > 10.5301 && halfway < 10.5401);
        // The rest of refresh ms, and the frame that ends the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(REFRESH / 2 + 16));
        assertAt(10.5401, 76.2001, activity.pbusmk.getPosition());
        assertAt(10.5122, 76.2330, activity.dbusmk.getPosition());

        controller.pause();
        // Gives any poll already in flight time to log before the count is taken.
        Thread.sleep(100);
        long polls = logged("GPS QUERY");
        // Three refresh periods with no new GPS QUERY line show that polling stopped on pause.
        Thread.sleep(3 * REFRESH);
        assertEquals(polls, logged("GPS QUERY"));
        // Written while paused, this position must be picked up once the activity resumes.
        moveBuses("pickupbus=Bus 7,10.5501,76.2001\n");
        controller.resume();
        waitFor(() -> logged("10.5501") > 0);
    }

    @Test
    public void tappedMarkerIsFollowedUntilTheMapIsTapped() throws Exception {
        open();
        waitFor(() -> activity.dbusmk != null);
        Point bus = map.getProjection().toScreenLocation(activity.pbusmk.getPosition());
        // The tap is 10 px above the marker's position, a point the test expects to fall on the
        // marker.
        touch(MotionEvent.ACTION_DOWN, bus.x, bus.y - 10);
        touch(MotionEvent.ACTION_UP, bus.x, bus.y - 10);
        // Following the tapped bus centres it at zoom 15, the zoom from the settings.
        assertAt(10.5301, 76.2101, map.getCameraPosition().target);
        assertEquals(15, map.getCameraPosition().zoom, 1e-6);

        // A tap at (5, 5) hits no marker, so it is a map click. The test expects it to end
        // following and to frame both buses.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        // Both buses fit inside the padding (100 px), touching it on one side.
        Point pickup = map.getProjection().toScreenLocation(activity.pbusmk.getPosition());
        Point drop = map.getProjection().toScreenLocation(activity.dbusmk.getPosition());
        int width = mapView.getWidth(), height = mapView.getHeight();
        // Pickup lies north-west of drop, so it has the smaller x and y. The 99 and 101 bounds
        // allow 1 px for rounding to whole pixels.
        assertTrue(pickup.x >= 99 && pickup.y >= 99 && drop.x <= width - 99 && drop.y <= height - 99);
        // Bounds are zoomed by the tighter of the two axes, so the buses reach the padding on only
        // that axis.
        assertTrue(pickup.x <= 101 && drop.x >= width - 101 || pickup.y <= 101 && drop.y >= height - 101);
    }

    @Test
    public void singleBusIsCentredAtTheZoomOfTheSettings() throws Exception {
        // With a single bus there is no span to frame, so the camera is expected to centre on it.
        moveBuses("pickupbus=Bus 7,10.5301,76.2101\n");
        open();
        assertAt(10.5301, 76.2101, map.getCameraPosition().target);
        assertEquals(15, map.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void mapTypeButtonTogglesAndUpArrowCloses() throws Exception {
        open();
        View button = activity.findViewById(R.id.mapType);
        // Each click switches between normal and hybrid.
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedHomeIsSavedAndDrawnFromTheServer() throws Exception {
        open();
        LatLng centre = map.getCameraPosition().target;
        activity.findViewById(R.id.homeBtn).performClick();
        // 1600 ms of looper time is allowed for the pin's drop and bounce to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The pin has dropped onto the centre of the map, give or take the bounce's last frame.
        Point dropped = map.getProjection().toScreenLocation(activity.homedragmk.getPosition());
        assertEquals(mapView.getWidth() / 2, dropped.x, 1);
        assertEquals(mapView.getHeight() / 2, dropped.y, 1);

        // Panning the map moves the pin with the camera.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 100, 120);
        touch(MotionEvent.ACTION_UP, 100, 120);
        LatLng pin = activity.homedragmk.getPosition();
        assertAt(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude, pin);
        assertTrue(pin.latitude < centre.latitude && pin.longitude > centre.longitude);

        activity.findViewById(R.id.saveHomeBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third radius in the dialog's list, which the save expects to be 0.3 km.
        dialog.getListView().performItemClick(null, 2, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String[] saved = server.homes.get("student1");
        // The server is expected to get the pin's coordinates exactly as Double.toString writes
        // them.
        assertEquals(Double.toString(pin.latitude), saved[0]);
        assertEquals(Double.toString(pin.longitude), saved[1]);
        assertEquals("0.3", saved[2]);
        assertEquals("Home saved at " + saved[0] + "," + saved[1] + " with a radius of 0.3 km", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.home_setting);
        assertEquals(View.GONE, activity.findViewById(R.id.saveHomeBtn).getVisibility());

        // The saved home comes back on a later poll, drawn as a 300 m circle.
        waitFor(() -> activity.homemk != null);
        assertAt(pin.latitude, pin.longitude, activity.homemk.getPosition());
        assertEquals(300, activity.hmc.getRadius(), 1e-6);
    }

    @Test
    public void failedSaveKeepsPicking() throws Exception {
        open();
        activity.findViewById(R.id.homeBtn).performClick();
        // The server is stopped before the save, so the request fails to connect.
        server.stop();
        activity.findViewById(R.id.saveHomeBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Waits until the failure has been logged before checking that picking is still on.
        waitFor(() -> logged("sethome.php Connection") > 0);
        assertTrue(activity.home_setting);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveHomeBtn).getVisibility());
    }
}
