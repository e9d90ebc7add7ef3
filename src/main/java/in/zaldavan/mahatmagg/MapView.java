/*
 * An activity that shows a map and polls a server every refint milliseconds for a home location
 * and two buses, a pickup bus and a drop bus. It draws them as markers, with a circle around home,
 * and keeps the camera framed on them. onCreate turns the intent's string extras into fields and
 * wires the buttons. When the map is ready it starts a Timer that runs UpdateBusTask; each run
 * fetches JSON off the UI thread, then applies the marker changes on the UI thread and calls
 * reboundRect. The home button enters home-setting mode (home_setting), in which a marker follows
 * the camera centre until the user picks a radius and the new home is sent to the server. onPause
 * cancels the timer and onResume restarts it once the map exists.
 */
package in.zaldavan.mahatmagg;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MapView extends AppCompatActivity implements OnMapsSdkInitializedCallback,OnMapReadyCallback{

    public final String TAG = "Campus Tracker";
    /**
     * Filled from intent extras in onCreate; baseurl is prefixed to busurl for polling and to
     * homeurl for saving home, and user and token go as query parameters on both requests.
     */
    String busurl, homeurl, baseurl, user, token;

    /**
     * Parsed from the "lat,lng" defloc extra; the camera first moves here when the map is ready.
     */
    LatLng defaultLocation;
    private GoogleMap map;
    private CameraPosition cameraPosition;

    Timer loctimer = null;
    /**
     * pbusmk, dbusmk and homemk are drawn from poll data, homedragmk is the movable marker used
     * while setting home, and selmarker is the last clicked marker (null means frame everything).
     */
    Marker pbusmk = null,  dbusmk = null, homemk = null, homedragmk = null, selmarker = null;
    /**
     * Circle around the polled home position, with the server's radius converted to metres;
     * removed and nulled when home-setting starts, so the next poll recreates it.
     */
    Circle hmc = null;
    private Button setHomeBtn;
    /**
     * True from the home button press until a save succeeds; while true, reboundRect does nothing,
     * polls don't draw homemk, and camera moves drag homedragmk.
     */
    Boolean home_setting = false;
    /**
     * zoom_level is used when centring on a single marker; save_zoom_level keeps the value from
     * the intent, and a marker click restores it.
     */
    float zoom_level = 15, save_zoom_level = 15;
    /**
     * padding is in pixels around the fitted bounds; refint is the poll period in ms and also the
     * length of each marker and follow-camera animation.
     */
    int padding = 100, refint = 10000;

    public void showRangeDlg(){
        return;
    }
    /**
     * Fits bounds when nothing is selected and more than one marker exists, centres on the only
     * marker when there is exactly one, and follows selmarker when a marker was clicked.
     */
    void reboundRect(){

        // Leaves the camera alone while the user is placing home, since the camera centre is the
        // new home position.
        if( home_setting) return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        CameraUpdate scameraUpdate = null;
        int count = 0;

        if( selmarker == null) {

            // mk ends up as the last non-null marker, so when count is 1 it is the only marker.
            Marker mk = null;
            if (dbusmk != null) {
                count++;
                mk = dbusmk;
                builder.include(dbusmk.getPosition());
            }
            if (pbusmk != null) {
                count++;
                mk = pbusmk;
                builder.include(pbusmk.getPosition());
            }
            if (homemk != null) {
                count++;
                mk = homemk;
                builder.include(homemk.getPosition());
            }

            // Example: pickup bus and home present gives count 2, so bounds are fitted; only the
            // drop bus gives count 1, so the else branch centres on it. With no markers mk is null
            // and builder.build() throws IllegalStateException, which the catch logs.
            if (count > 1 || mk == null) {
                try {
                    scameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                    map.animateCamera(scameraUpdate);
                } catch (Exception e) {
                    Log.d(TAG, "Unable to reboundRect" + e.getMessage());
                }
            } else {

                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(mk.getPosition(), zoom_level));

            }
        }else {

            Log.d( TAG, "Setting Zoom "+zoom_level);
            // Animated over refint ms, the same duration as the marker move, so the camera tracks
            // a selected bus as it slides.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(selmarker.getPosition(),zoom_level), refint, null);
        }
    }

    /**
     * Runs on the Timer's thread; each run makes one blocking GET, then posts the parse and all
     * map changes to the UI thread.
     */
    private class UpdateBusTask extends TimerTask
    {
        /**
         * Written by run and read by the posted UI runnable; not cleared between runs of the same
         * task, so a failed request leaves the previous body in place.
         */
        String result = "";
        @Override
        public void run()
        {
            // Uri.Builder encodes user and token as query parameters.
            Uri.Builder urlb = Uri.parse( baseurl+busurl).buildUpon();
            urlb.appendQueryParameter("user", user);
            urlb.appendQueryParameter("token",token);

            String url = urlb.build().toString();
            Log.d( TAG, "GPS QUERY "+baseurl+busurl);
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);

          try {
              // Execute HTTP Get Request
              HttpResponse response = httpclient.execute(httpget);
              result = EntityUtils.toString(response.getEntity(),"UTF-8");

            }catch (Exception e){ Log.d( TAG, "Unable to get "+baseurl+busurl+" "+e.getMessage()); }
            // A new client is made on each run, so its connection manager is shut down each time.
            httpclient.getConnectionManager().shutdown();
            Log.d( TAG, "GPS LOC "+result);

            // Markers, circles and the camera may only be touched on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // An empty or non-JSON result throws here; the catch below logs it and the
                        // whole update is skipped.
                        JSONObject dataJsonObj = new JSONObject(result);

                        // The radius is in kilometres and is multiplied by 1000 for the circle,
                        // e.g. "0.5" gives 500 m.
                        String homeradius = dataJsonObj.optString("homeradius");

                        JSONObject section = dataJsonObj.optJSONObject("home");
                        if( section != null){
                            String lat = section.optString("lat");
                            String lng = section.optString("lng");
                            Double dlat = Double.parseDouble(lat);
                            Double dlng = Double.parseDouble(lng);

                            // The home marker is drawn once and never moved by later polls; it is
                            // skipped during home-setting, and after a save homemk is null, so the
                            // next poll draws the saved home.
                            if(!home_setting && homemk == null ) {
                                LatLng homepos = new LatLng(dlat, dlng);

                                homemk = map.addMarker(new MarkerOptions().position(homepos).title("Home")
                                        .icon(BitmapFromVector(getApplicationContext(), R.drawable.ic_homeloc, 128)));

                                // A missing homeradius ("" from optString) makes parseDouble
                                // throw, which aborts this update, bus markers included.
                                Double rad = Double.parseDouble(homeradius)*1000;
                                // add circle
                                if( hmc == null ) {
                                    // First time: create the circle; afterwards the existing one
                                    // is recentred and resized.
                                    CircleOptions cirop = new CircleOptions();
                                    cirop.center(homepos);
                                    cirop.radius(rad);
                                    cirop.strokeColor(Color.RED);
                                    cirop.fillColor(0x60ff0000);
                                    cirop.strokeWidth(2.0f);
                                    hmc = map.addCircle(cirop);
                                }else{
                                    hmc.setCenter(homepos);
                                    hmc.setRadius(rad);
                                }
                            }
                        }
                        // section is reused for each bus. A bus marker is created the first
                        // time it appears and after that is animated to the new position over
                        // refint ms, so each move ends about when the next position arrives.
                        section = dataJsonObj.optJSONObject("pickupbus");
                        if( section != null){
                            String name = section.optString("name");
                            String lat = section.optString("lat");
                            String lng = section.optString("lng");
                            Double dlat = Double.parseDouble(lat);
                            Double dlng = Double.parseDouble(lng);
                            // A bus marker is created at its first reported position, so the first
                            // position is not animated.
                            if( pbusmk == null )
                                pbusmk = map.addMarker(new MarkerOptions().position(new LatLng(dlat,dlng)).title(name)
                                        .icon(BitmapFromVector(getApplicationContext(), R.drawable.ic_bus_station, 128)));
                            else {
                                MarkerAnimation.animateMarkerToGB(pbusmk, new LatLng(dlat,dlng), new LatLngInterpolator.Spherical(),refint);
                            }
                        }
                        section = dataJsonObj.optJSONObject("dropbus");
                        if( section != null){
                            String name = section.optString("name");
                            String lat = section.optString("lat");
                            String lng = section.optString("lng");
                            Double dlat = Double.parseDouble(lat);
                            Double dlng = Double.parseDouble(lng);
                            if( dbusmk == null )
                                dbusmk = map.addMarker(new MarkerOptions().position(new LatLng(dlat,dlng)).title(name)
                                        .icon(BitmapFromVector(getApplicationContext(), R.drawable.ic_bus_station, 128)));
                            else
                                MarkerAnimation.animateMarkerToGB(dbusmk, new LatLng(dlat,dlng), new LatLngInterpolator.Spherical(),refint);
                        }
                        // Reframes after each poll so newly appeared markers come into view.
                        reboundRect();

                    }catch ( Exception e){
                        Log.d( TAG, "JSON Error "+e.getMessage());
                    }
                }

            });

        }
    }


    /**
     * Rasterises the drawable at its intrinsic size, then scales it unfiltered to a size-by-size
     * square, so a non-square icon is stretched; e.g. 128 gives a 128x128 icon.
     */
    BitmapDescriptor BitmapFromVector(Context context, int vectorResId, int size)
    {
        // below line is use to generate a drawable.
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);

        // below line is use to set bounds to our vector drawable.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());

        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        // below line is use to add bitmap in our canvas.
        Canvas canvas = new Canvas(bitmap);

        // below line is use to draw our
        // vector drawable in canvas.
        vectorDrawable.draw(canvas);
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Every extra is read as a string and parsed here, so a missing or malformed one throws during
     * creation.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        // Ensure that the renderer is initialized
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST,  this);
        String zoom, refresh, defloc, padd;
        baseurl = getIntent().getExtras().getString("baseurl");
        busurl = getIntent().getExtras().getString("busurl");
        homeurl = getIntent().getExtras().getString("homeurl");
        user = getIntent().getExtras().getString("user");
        token = getIntent().getExtras().getString("token");
        defloc = getIntent().getExtras().getString("defloc");
        zoom = getIntent().getExtras().getString("zoom");
        refresh = getIntent().getExtras().getString("refresh");
        padd = getIntent().getExtras().getString("padding");
        // zoom_level comes from the "zoom" extra; save_zoom_level keeps that value so a marker
        // click can restore it.
        zoom_level = Float.parseFloat(zoom);
        save_zoom_level = zoom_level;
        Log.d(TAG, "Received ZOOM "+zoom);
        Log.d(TAG, "Received ZOOM1 "+zoom_level);
        // "refresh" is in milliseconds, e.g. "10000" polls every 10 s and makes each marker
        // animation last 10 s.
        refint = Integer.parseInt(refresh);
        padding = Integer.parseInt(padd);
            Log.d(TAG, "Localtion " + defloc);
            // defloc is "lat,lng", e.g. "12.9,77.6" gives LatLng(12.9, 77.6).
            String[] ll = defloc.split(",");

            Double deflat = Double.parseDouble(ll[0]);
            Double deflng = Double.parseDouble(ll[1]);
            defaultLocation = new LatLng(deflat, deflng);

        setContentView(R.layout.activity_bus);

        String[] ranges = { "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000" };

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        setHomeBtn =  findViewById(R.id.saveHomeBtn);
        // Shown only in home-setting mode.
        setHomeBtn.setVisibility(View.GONE);
                // Saving home: pick a radius, then send homedragmk's position and the radius to
                // homeurl on a background thread.
                setHomeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MapView.this);
                        alertDialogBuilder.setTitle("Choose an Range (in metres)");
                        final String[] options = { "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000",
                                "1100", "1200", "1300", "1400", "1500", "1600", "1700", "1800", "1900", "2000" };

                        alertDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface arg0, int which) {
                                Log.d(TAG,"User clicked "+ options[which] );
                                // Metres become kilometres, the unit of the polled homeradius;
                                // "500" gives 0.5.
                                final float rad = Float.parseFloat(options[which]) / 1000f;
                                // The marker is frozen, and its position is read here on the UI
                                // thread, before the background task runs.
                                homedragmk.setDraggable(false);

                                final LatLng newpos = homedragmk.getPosition();
                                // A one-shot executor per save; shutdown below lets the queued
                                // task finish and then ends the thread.
                                ExecutorService executor  = Executors.newSingleThreadExecutor();

                                // Bound to the main looper so the success step can touch views
                                // from the background thread.
                                final Handler handler = new Handler(Looper.getMainLooper());

                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                // Do Background work
                                        Uri.Builder urlb = Uri.parse( baseurl+homeurl).buildUpon();

                                        // Sent as "lat,lng" in the home parameter.
                                        String homep = Double.toString(newpos.latitude) + "," + Double.toString(newpos.longitude);
                                        urlb.appendQueryParameter("user", user);
                                        urlb.appendQueryParameter("token",token);

                                        urlb.appendQueryParameter("radius", Float.toString(rad));

                                        urlb.appendQueryParameter("home",homep);

                                        String url = urlb.build().toString();
                                        Log.d( TAG, "GPS QUERY "+baseurl+homeurl);
                                        HttpClient httpclient = new DefaultHttpClient();
                                        HttpGet httpget = new HttpGet(url);

                                        try {
                                            // Execute HTTP Get Request

                                            HttpResponse response = httpclient.execute(httpget);
                                            // Any non-200 status is thrown, so only a successful
                                            // save shows the toast and leaves home-setting mode;
                                            // on failure home_setting stays true and the marker
                                            // stays undraggable.
                                            if (response.getStatusLine().getStatusCode() != 200)
                                                throw new Exception(response.getStatusLine().toString());

                                            final String jsonres = EntityUtils.toString(response.getEntity(), "UTF-8");

                                            Log.d(TAG, "Saving home loc " + jsonres);
                                            // On success the server's reply is toasted, the drag
                                            // marker removed and the button hidden; clearing
                                            // home_setting lets the next poll draw the saved home
                                            // and its circle.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast toast = Toast.makeText(getApplicationContext(), jsonres, Toast.LENGTH_SHORT);
                                                    toast.show();
                                                        homedragmk.remove();
                                                        setHomeBtn.setVisibility(View.GONE);
                                                        home_setting=false;
                                                }
                                            });
                                        } catch (Exception e) {
                                            Log.d(TAG, "Unable to get " + baseurl + homeurl + " " + e.getMessage());
                                        }
                                        httpclient.getConnectionManager().shutdown();
                                    }
                                });
                                executor.shutdown();
                            }
                        });

                        // Cancel closes the dialog only; home-setting mode and the drag marker
                        // stay.
                        alertDialogBuilder.setNegativeButton("Cancel", null);

                        alertDialogBuilder.create().show();
                    }
                });

        Button mapBtn = findViewById(R.id.mapType);
        Button homeBtn = findViewById(R.id.homeBtn);

        mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles normal and hybrid; any other type goes back to normal.
                if( map.getMapType() == GoogleMap.MAP_TYPE_NORMAL)
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                else
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters home-setting mode: the polled home marker and circle are removed and a
                // larger drag marker is placed at the camera centre.
                home_setting = true;
                if( homemk != null )
                    homemk.remove();
                homemk = null;
                setHomeBtn.setVisibility(View.VISIBLE);

                if( hmc != null )
                    hmc.remove();
                hmc=null;

                // The camera target is the centre of the map view, where the new home will be.
                LatLng homepos = map.getCameraPosition().target;
                if( homedragmk != null )
                    homedragmk.remove();
                    homedragmk = map.addMarker(new MarkerOptions().position(homepos).title("Home")
                            .icon(BitmapFromVector(getApplicationContext(), R.drawable.ic_homeloc, 160)));

                // Drop animation: the marker starts 100 px above its spot and bounces down to it
                // over 1500 ms.
                Handler handler = new Handler();
                long startTime = SystemClock.uptimeMillis();
                Projection proj = map.getProjection();
                LatLng startLatLng;

                LatLng markerLatLng;
                markerLatLng = homedragmk.getPosition();
                Point startPoint = proj.toScreenLocation(markerLatLng);
                // Negative y moves up on screen; the point is converted back to LatLng for the
                // start position.
                startPoint.offset(0, -100);
                startLatLng = proj.fromScreenLocation(startPoint);

                final Interpolator interpolator = new BounceInterpolator();
                Marker pin = homedragmk;

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        long elapsed = SystemClock.uptimeMillis() - startTime;
                        // Elapsed time over 1500 ms is fed to BounceInterpolator, giving t at 0
                        // when started and 1 when done.
                        float t = interpolator.getInterpolation((float) elapsed / (3 * 500));
                        // Linear blend of the two positions: t = 0 is the raised start, t = 1 is
                        // the marker's spot.
                        double lng = t * markerLatLng.longitude + (1 - t) * startLatLng.longitude;
                        double lat = t * markerLatLng.latitude + (1 - t) * startLatLng.latitude;
                        pin.setPosition(new LatLng(lat, lng));

                        // Repeats about every 16 ms until t reaches 1.
                        if (t < 1.0)
                        {
                            // Post again 16ms later.
                            handler.postDelayed(this, 16);
                        }
                    }
                });
                // Draggable at once; the camera listeners also keep moving it to the camera
                // centre.
                homedragmk.setDraggable(true);
            }
        });
       // The timer is only created once the map exists, so the poll never runs against a null map.
       mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {

                Log.d(TAG, "MAP LOADED" );
                map = googleMap;

                map.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, zoom_level));

                loctimer = new Timer();
                // Starts immediately, then runs at a fixed rate of refint ms.
                loctimer.scheduleAtFixedRate( new UpdateBusTask(), 0, refint);

                map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {

                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        Log.d("System out", "onMarkerDragEnd...");

                    }
                });

                // Selecting a marker restores the starting zoom and makes reboundRect follow it;
                // returning false keeps the map's default click handling.
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                    selmarker = marker;

                        zoom_level = save_zoom_level;
                        Log.d(TAG, "Selected Marker"+zoom_level);
                        reboundRect();
                        return false;
                    }
                });

                // Clicking empty map clears the selection, so reboundRect goes back to framing all
                // markers.
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        selmarker = null;
                        Log.d(TAG, "Selected none");
                        reboundRect();
                    }
                });

                // In home-setting mode the move-start, move and idle listeners all pin the drag
                // marker to the camera centre, so panning the map places home.
                map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int i) {
                        if( home_setting ) {
                            homedragmk.setPosition(map.getCameraPosition().target);
                        }
                     }
                });
                map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        if( home_setting ) {
                            homedragmk.setPosition(map.getCameraPosition().target);
                        }
                    }
                });
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        if( home_setting ) {
                            homedragmk.setPosition(map.getCameraPosition().target);
                        }
                        Log.d(TAG, "Reset zoom to "+zoom_level);

                    }
                });

            }
        });
    }

    /**
     * Only logs which renderer initialize selected.
     */
    @Override
    public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                Log.d(TAG, "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.d(TAG, "The legacy version of the renderer is used.");
                break;
        }    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {

    }

    /**
     * The up button set in onCreate closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the poll that onPause cancelled; the first start waits for the map.
        if( map != null && loctimer == null ) {
            loctimer = new Timer();
            loctimer.scheduleAtFixedRate( new UpdateBusTask(), 0, refint);
        }
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer can't be rescheduled, so it is nulled for onResume to create a new
        // one.
        if( loctimer != null )
            loctimer.cancel();
        loctimer=null;

    }
}
