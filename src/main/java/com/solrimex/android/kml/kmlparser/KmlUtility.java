package com.solrimex.android.kml.kmlparser;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.utils.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

/**
 * Turns the project's region KML, cached by ProcessAndDownloadKml in cache/WVS/project_<id>, into
 * map overlays through KmlReader, and shows or hides them on the map a screen hands over. One
 * instance lives in MyApplication, so the parsed region is shared by the map screens.
 */
public class KmlUtility {

    /** state true: the region is drawn (or there is none), so the screen may hide it again. */
    public interface KmlProcessListener {
        void kmlProcessState(boolean state);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> drawn = new ArrayList<>();
    private KmlReader region;
    private int regionProjectId = -1;
    private GoogleMap googleMap;
    private boolean moveCamera;
    private boolean shown;
    private KmlProcessListener listener;

    public KmlUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Shows the current project's region on googleMap after the delay, parsing the cached KML
     * first when needed. With moveCamera the camera then frames the region.
     */
    public void setGoogleMap(GoogleMap googleMap, boolean moveCamera, long delay, TimeUnit unit, KmlProcessListener listener) {
        // Shapes of a previous screen's map are left to that map.
        if (googleMap != this.googleMap)
            drawn.clear();
        this.googleMap = googleMap;
        this.moveCamera = moveCamera;
        this.listener = listener;
        listener.kmlProcessState(false);
        handler.postDelayed(() -> {
            int projectId = AppPreference.getInstance(context).getCurrentProject();
            if (region == null || regionProjectId != projectId)
                parse(projectId, this::show);
            else
                show();
        }, unit.toMillis(delay));
    }

    /** Parses the project's KML again (a download just finished) and redraws a region on show. */
    public void kmlParserWithSetData(Context context, int projectId) {
        // Marker icons can be made only once a map is there: till then the first map parses.
        if (googleMap == null) {
            region = null;
            DialogUtils.closeProgress();
            return;
        }
        parse(projectId, () -> {
            DialogUtils.closeProgress();
            if (shown)
                show();
        });
    }

    /** Takes the region's placemarks off the map. */
    public void placeMarkOperation() {
        for (Runnable remove : drawn)
            remove.run();
        drawn.clear();
        shown = false;
    }

    private void show() {
        placeMarkOperation();
        shown = true;
        if (googleMap != null && region != null) {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            boolean any = false;
            for (PolygonOptions options : region.getPolygonOptionsList()) {
                drawn.add(googleMap.addPolygon(options)::remove);
                for (LatLng point : options.getPoints()) {
                    bounds.include(point);
                    any = true;
                }
            }
            for (PolylineOptions options : region.getPolylineOptionsList()) {
                drawn.add(googleMap.addPolyline(options)::remove);
                for (LatLng point : options.getPoints()) {
                    bounds.include(point);
                    any = true;
                }
            }
            for (MarkerOptions options : region.getMarkerPolyPointOptionsList()) {
                drawn.add(googleMap.addMarker(options)::remove);
                bounds.include(options.getPosition());
                any = true;
            }
            // Name labels at the polygons' centres.
            for (MarkerOptions options : region.getMarkerPolygonOptionsList())
                drawn.add(googleMap.addMarker(options)::remove);
            if (moveCamera && any)
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
        }
        if (listener != null)
            listener.kmlProcessState(true);
    }

    /** Reads the first file of the project's cache folder off the main thread; no file gives no region. */
    private void parse(final int projectId, final Runnable done) {
        new AsyncTask<Void, Void, KmlReader>() {
            @Override
            protected KmlReader doInBackground(Void... voids) {
                File[] files = new File(context.getCacheDir(), "WVS/project_" + projectId).listFiles();
                if (files == null || files.length == 0 || files[0].length() == 0)
                    return null;
                KmlReader reader = new KmlReader();
                try {
                    SAXParserFactory.newInstance().newSAXParser().parse(files[0], reader);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return reader;
            }

            @Override
            protected void onPostExecute(KmlReader reader) {
                region = reader;
                regionProjectId = projectId;
                done.run();
            }
        }.execute();
    }
}
