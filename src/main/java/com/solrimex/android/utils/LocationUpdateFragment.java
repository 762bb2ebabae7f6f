/*
 * A single instance, bound to the application context, takes fixes from the platform providers on
 * the main looper and keeps the newest one, which can also come back from a saved Bundle.
 * startLocation seeds it with the freshest last-known fix; startLocationUpdates registers this
 * listener and stopLocationUpdates removes it. The start and stop tracker methods write a
 * PathTracker row and put the running tracker names and ids in AppPreference, which
 * onLocationChanged reads to decide where each fix goes. Call a start method before its stop
 * method, since stop finds the tracker by the name stored at start.
 */
package com.solrimex.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.listener.OnMapLocationChangedListener;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.preference.AppPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's single source of location fixes. Fixes come from the platform LocationManager (GPS
 * and network providers); the GoogleApiClient and LocationRequest are still built for the location
 * settings check. While the path tracker or an answer path tracker runs, each fix is stored as a
 * point of it and its distance grows. The running trackers are kept in AppPreference.
 */
public class LocationUpdateFragment implements LocationListener {
    /**
     * Bundle key under which onSaveInstanceState stores the last fix and getLocationUpdateInstance
     * reads it back.
     */
    private static final String KEY_LOCATION = "location_update_fragment_location";
    /**
     * Time between requested fixes, 5 s; the fused request's fastest interval is half of it, 2.5
     * s.
     */
    private static final long UPDATE_INTERVAL_MS = 5000;
    /**
     * Kept for the process; replaced when a caller's application context differs from the stored
     * one.
     */
    private static LocationUpdateFragment instance;
    /**
     * True while an answer path tracker records fixes.
     */
    private static boolean pathTrackerActive;
    /**
     * Always the application context, so the instance holds no activity.
     */
    private final Context context;
    private final GoogleApiClient googleApiClient;
    private final LocationRequest locationRequest;
    private final LocationManager locationManager;
    private Location location;
    /**
     * Previous fix taken while a tracker ran; the distance from it to the next fix is added to the
     * running trackers. It is set to null when a tracker starts or no tracker runs, so a new
     * session does not count the jump from an old position.
     */
    private Location lastTrackedLocation;
    private OnMapLocationChangedListener mapLocationChangedListener;

    /**
     * Only builds the client, the request and the manager; nothing connects or asks for fixes
     * here.
     */
    private LocationUpdateFragment(Context context) {
        this.context = context;
        googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        locationRequest = LocationRequest.create()
                .setInterval(UPDATE_INTERVAL_MS)
                .setFastestInterval(UPDATE_INTERVAL_MS / 2)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The saved state, when given, brings back the last fix.
     */
    public static synchronized LocationUpdateFragment getLocationUpdateInstance(Context context, Bundle savedInstanceState) {
        // Compared by identity; a new instance starts with no fix and no map listener.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationUpdateFragment(context.getApplicationContext());
        }
        // Fills only an empty fix, so saved state never overwrites a newer live fix.
        if (instance.location == null && savedInstanceState != null) {
            instance.location = savedInstanceState.getParcelable(KEY_LOCATION);
        }
        return instance;
    }

    public static boolean isPathTrackerActive() {
        return pathTrackerActive;
    }

    /**
     * An instance method writing the static flag, so it changes what every caller of
     * isPathTrackerActive sees.
     */
    public void setIsPathTrackerActive(boolean active) {
        pathTrackerActive = active;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_LOCATION, location);
    }

    public void setMapLocationChangeListener(OnMapLocationChangedListener listener) {
        mapLocationChangedListener = listener;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    /**
     * Called once location permission is granted: takes the last known fix as a start.
     */
    public void startLocation(Context context) {
        // An existing fix is kept. Otherwise the enabled providers' last-known fixes are compared
        // by timestamp and the latest wins, e.g. GPS at time 1000 and network at 1500 gives the
        // network fix.
        if (location == null && hasPermission()) {
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (location == null || known.getTime() > location.getTime())) {
                    location = known;
                }
            }
        }
    }

    public void connect() {
        // Skips a second connect while one is under way or done.
        if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    public void startUpdate() {
        startLocationUpdates();
    }

    /**
     * Without permission this returns quietly, so it has to be called again once permission is
     * granted.
     */
    public void startLocationUpdates() {
        if (!hasPermission()) {
            return;
        }
        // GPS and network are registered wherever the device has them, both to this listener. A
        // minimum distance of 0 lets every fix through even when the device has not moved.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, this, Looper.getMainLooper());
            }
        }
    }

    /**
     * Removes this listener from every provider at once.
     */
    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Callers get 0 for latitude and longitude until the first fix.
     */
    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Points of the running answer path tracker, else of the running path tracker.
     */
    public List<LatLng> getPathTrackerList() {
        // The static flag chooses, not AppPreference, so the answer tracker's points win whenever
        // it runs.
        AppPreference appPreference = AppPreference.getInstance(context);
        DatabaseManager manager = DatabaseManager.getInstance(context);
        return pathTrackerActive
                ? manager.getAnswerPathTrackerLatLng(appPreference.getRunningAnswerPathTrackerId())
                : manager.getPathTrackerLatLng(appPreference.getRunningPathTrackerId());
    }

    /**
     * Starts the user's path tracker under the given id (the next free one).
     */
    public void startPathTracker(int pathTrackerId) {
        AppPreference appPreference = AppPreference.getInstance(context);
        // The name is built as PT_<user id>_<yyyyMMddHHmmss>_<id>; see newPathTracker.
        PathTracker pathTracker = newPathTracker(pathTrackerId, "PT_" + appPreference.getUserId());
        pathTracker.setUserId(appPreference.getUserId());
        pathTracker.setProjectId(appPreference.getCurrentProject());
        DatabaseManager.getInstance(context).insertPathTracker(pathTracker);
        // setPathTrackerName takes both names and both ids; the answer tracker's values are passed
        // back unchanged so only the path tracker's pair changes.
        appPreference.setPathTrackerName(pathTracker.getTrackerName(), appPreference.getAnswerPathTrackerName(), pathTrackerId, appPreference.getRunningAnswerPathTrackerId());
        // onLocationChanged checks this preference flag before it records for the path tracker.
        appPreference.setPathTrackerActive(true);
    }

    /**
     * Ends the running path tracker; its session end makes it ready for upload.
     */
    public void stopPathTracker(boolean showMessage) {
        AppPreference appPreference = AppPreference.getInstance(context);
        // The row is named from the preference, so this must run before the name is cleared below.
        PathTracker pathTracker = endedPathTracker(appPreference.getPathTrackerName());
        pathTracker.setUserId(appPreference.getUserId());
        DatabaseManager.getInstance(context).updatePathTracker(pathTracker);
        // Clearing the name and id to "" and 0 is what stops onLocationChanged from recording for
        // this tracker.
        appPreference.setPathTrackerName("", appPreference.getAnswerPathTrackerName(), 0, appPreference.getRunningAnswerPathTrackerId());
        appPreference.setPathTrackerActive(false);
        if (showMessage) {
            Toast.makeText(context, R.string.path_tracker_stopped, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a path tracker for the survey answer answerId under the given id.
     */
    public void startAnswerPathTracker(int answerPathTrackerId, int answerId) {
        AppPreference appPreference = AppPreference.getInstance(context);
        PathTracker pathTracker = newPathTracker(answerPathTrackerId, "APT_" + appPreference.getUserId());
        pathTracker.setAnswerId(answerId);
        DatabaseManager.getInstance(context).insertAnswerPathTracker(pathTracker);
        appPreference.setPathTrackerName(appPreference.getPathTrackerName(), pathTracker.getTrackerName(), appPreference.getRunningPathTrackerId(), answerPathTrackerId);
        // Unlike the path tracker, the answer tracker's running state is this static field and not
        // a preference, so it starts false in a new process even when an id is still stored.
        pathTrackerActive = true;
    }

    public void stopAnswerPathTracker(boolean showMessage) {
        AppPreference appPreference = AppPreference.getInstance(context);
        // The ended row is named by the stored answer tracker name, which is cleared only
        // afterwards.
        DatabaseManager.getInstance(context).updateAnswerPathTracker(endedPathTracker(appPreference.getAnswerPathTrackerName()));
        appPreference.setPathTrackerName(appPreference.getPathTrackerName(), "", appPreference.getRunningPathTrackerId(), 0);
        pathTrackerActive = false;
        if (showMessage) {
            Toast.makeText(context, R.string.path_tracker_stopped, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location fix) {
        // Each fix becomes the current location, whether a tracker runs or not.
        location = fix;
        AppPreference appPreference = AppPreference.getInstance(context);
        // Id 0 means "not recording" for each tracker; a stored id counts only while that
        // tracker's flag is set.
        int pathTrackerId = appPreference.isPathTrackerActive() ? appPreference.getRunningPathTrackerId() : 0;
        int answerPathTrackerId = pathTrackerActive ? appPreference.getRunningAnswerPathTrackerId() : 0;
        if (pathTrackerId != 0 || answerPathTrackerId != 0) {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            // One stored point serves both trackers when both run.
            manager.insertPathTrackerLatLng(pathTrackerId, answerPathTrackerId, fix);
            // The first fix after a start, or after a pause in tracking, adds 0 m. Later fixes add
            // the straight-line distance from the previous tracked fix, e.g. 40 m.
            float step = lastTrackedLocation == null ? 0 : lastTrackedLocation.distanceTo(fix);
            if (pathTrackerId != 0) {
                // The stored total is read by tracker name and written back by id, e.g. 120.5 m
                // stored plus a 40 m step gives 160.5 m.
                manager.updatePathTrackerDistance(pathTrackerId, manager.getPathTrackerDistance(appPreference.getPathTrackerName()) + step);
            }
            if (answerPathTrackerId != 0) {
                manager.updateAnswerPathTrackerDistance(answerPathTrackerId, manager.getAnswerPathTrackerDistance(appPreference.getAnswerPathTrackerName()) + step);
            }
            lastTrackedLocation = fix;
        } else {
            // With no tracker running the baseline is dropped, so the next tracked fix starts at 0
            // m again.
            lastTrackedLocation = null;
        }
        // The listener is told only after the point is stored, so a redraw through
        // getPathTrackerList already includes it.
        if (mapLocationChangedListener != null) {
            mapLocationChangedListener.onMapLocationChanged();
        }
    }

    /**
     * Either fine or coarse permission is enough to ask for fixes.
     */
    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private PathTracker newPathTracker(int id, String namePrefix) {
        PathTracker pathTracker = new PathTracker();
        pathTracker.setPathTrackerId(id);
        // Timestamp plus id keeps names apart even when two trackers start in the same second.
        pathTracker.setTrackerName(namePrefix + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "_" + id);
        pathTracker.setSessionStart(DateUtils.getDbInsetDateTime());
        pathTracker.setIsSynced(0);
        // Resets the baseline, so the new tracker's distance counts from its own first fix.
        lastTrackedLocation = null;
        return pathTracker;
    }

    /**
     * Carries only the name, the session end and the sync flag; the database update gets nothing
     * else from here.
     */
    private PathTracker endedPathTracker(String trackerName) {
        PathTracker pathTracker = new PathTracker();
        pathTracker.setTrackerName(trackerName);
        pathTracker.setSessionEnd(DateUtils.getDbInsetDateTime());
        // 0 marks the ended tracker as not yet synced.
        pathTracker.setIsSynced(0);
        return pathTracker;
    }
}
