/*
 * Shows a saved form answer's recorded position on a Google map so it can be reviewed, replaced or
 * cleared, then saves it and opens the group form screen. onCreate reads the answer, species and
 * navigation extras from the Intent and requests the map. Once mapReady receives it, setMarker
 * places a marker at the position stored in the database. fetchFileAsync then reads a cached KML
 * boundary file off the main thread and hands its text to loadKmlToMap. The region button toggles
 * that KML layer and its name labels, and an active path tracker is drawn as a red polyline. The
 * GPS refresh and delete handlers update marker, mlatLng, accuracy and isDeleteGps, which
 * onNextClick writes back and passes on through getBundle.
 */
package com.solrimex.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlLineString;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPolygon;
import com.google.maps.android.ui.IconGenerator;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.junk.dynamic_groups.GroupFragmentActivity;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.view.FontEnabledButton;
import com.solrimex.android.utils.DialogUtils;
import com.solrimex.android.utils.ToastUtils;
import com.solrimex.android.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ReviewFormLocation extends BaseNavigationActivity {

    private Context context;

    /**
     * The answer's marker on the map; onRefreshGPS replaces it and onDeleteGPS removes it.
     */
    private Marker marker;
    private GoogleMap mMap;
    /**
     * Position that onNextClick saves and getBundle forwards as parent_lat/parent_lng. It is read
     * from the database in setMarker, replaced by a fresh fix in onRefreshGPS, and kept even after
     * the marker is deleted.
     */
    private LatLng mlatLng;
    private SpeciesItems species;
    private Form form;
    private EditText locationTag;
    private TextView txtStlt;
    private ImageView lineOnR;
    /**
     * String form of the integer "answerId" extra; it is "0" when the extra is absent, and
     * onNextClick rejects that value.
     */
    private String answerId;
    private String answerCode;
    /**
     * Built by loadKmlToMap and shown or hidden by onRegionClick; null until a KML text parses.
     */
    private KmlLayer kmlLayer;
    /**
     * Name label markers for KML polygons; recreated on each moveCameraToKml call and removed when
     * regions are hidden.
     */
    private List<Marker> markerNameList;
    String fromActivity;
    /**
     * Accuracy of the position as text; starts from the "parent_acc" extra and is overwritten by
     * onRefreshGPS.
     */
    private String accuracy = null;
    /**
     * True once the user clears the GPS point; saved with the record and reset by onRefreshGPS.
     */
    private boolean isDeleteGps = false;
    private String refNum, tokenNumber, insertDate;
    private String mSearchParam = "";
    ArrayList<String> answerIdList;

    @Override
    protected int getLayoutResourceId() {
        setTitle("Location");
        return R.layout.activity_form_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        context = this;

        appPreference = AppPreference.getInstance(this);
        manager = DatabaseManager.getInstance(context);

        locationTag = (EditText) findViewById(R.id.location_tag);
        FontEnabledButton save = (FontEnabledButton) findViewById(R.id.next_save);
        save.setText("SAVE & NEXT");
        txtStlt = findViewById(R.id.stlt_txt);
        FrameLayout satelliteToggle = findViewById(R.id.stlt_parent);

        ImageView regionImage = findViewById(R.id.region_img);
        lineOnR = findViewById(R.id.view_r);

        // Looks up the same next_save id as save above, so both variables refer to one button.
        FontEnabledButton btnNextS = findViewById(R.id.next_save);

        form = getIntent().getParcelableExtra("form");
        species = getIntent().getParcelableExtra("species");
        fromActivity = getIntent().getStringExtra("fromActivity");
        isDeleteGps = getIntent().getBooleanExtra("gps_deleted", false);
        String location = getIntent().getStringExtra("location");
        refNum = getIntent().getStringExtra("ref_num");
        mSearchParam = getIntent().getStringExtra("searchParam");
        tokenNumber = getIntent().getStringExtra("token_number");
        insertDate = getIntent().getStringExtra("test_date");
        // getIntExtra falls back to 0, giving "0" when no answer id was passed.
        answerId = String.valueOf(getIntent().getIntExtra("answerId",0));
        answerCode = getIntent().getStringExtra("answer_code");
        accuracy = getIntent().getStringExtra("parent_acc");
        answerIdList = getIntent().getStringArrayListExtra("releaseList");

        initialize();

        // A stored location tag only replaces the field's text when it is non-empty.
        if (!TextUtils.isEmpty(location))
            locationTag.setText(location);

        satelliteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMap != null) {
                    // The label names the mode the next tap switches to: "S" while the map is
                    // normal, "N" while it is satellite.
                    if (txtStlt.getText().toString().equals("S")) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        txtStlt.setText("N");
                    } else {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        txtStlt.setText("S");
                    }
                }
            }
        });
        regionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegionClick();
            }
        });

        btnNextS.setOnClickListener(view -> onNextClick());
    }

    /**
     * Toggles the region overlay, using lineOnR's visibility as the on/off state. When the
     * indicator is visible, a tap hides the layer and its name labels. Otherwise it shows the
     * layer and fits the camera with moveCameraToKml, which also recreates the labels.
     * loadKmlToMap calls this after building a layer, so which way the first call goes depends on
     * the indicator's initial visibility.
     */
    private void onRegionClick() {
        try {
            if (lineOnR.getVisibility() == View.VISIBLE) {
                lineOnR.setVisibility(View.GONE);
                if (kmlLayer != null) {
                    kmlLayer.removeLayerFromMap();
                    if (markerNameList != null) {
                        for (int i = 0; i < markerNameList.size(); i++) {
                            // Labels are separate markers rather than part of the KML layer, so
                            // removeLayerFromMap leaves them and each is removed here.
                            markerNameList.get(i).remove();
                        }
                    }
                }
            } else {
                lineOnR.setVisibility(View.VISIBLE);
                try {
                    if (kmlLayer != null) {
                        kmlLayer.addLayerToMap();
                        moveCameraToKml(kmlLayer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header with the answer code and "<species name> Id-<answerId>". For example,
     * species "Oak" with answerId "42" gives "Oak Id-42". The title is left as is when no species
     * extra was passed.
     */
    private void initialize() {

        TextView speciesTitle = (TextView) findViewById(R.id.txt_species_id_title);
        TextView speciesName = (TextView) findViewById(R.id.txt_species_id);
        speciesName.setText(answerCode);
        if (species != null) {
            speciesTitle.setText(species.getName() + " " + "Id-" + answerId);
        }

        setUpMapIfNeeded();

    }


    /**
     * Returns at once if the map already exists; otherwise asks the fragment for the map
     * asynchronously, and marker placement then happens in mapReady when the callback arrives.
     */
    private void setUpMapIfNeeded() {
        if (mMap != null) {
            return;
        }
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(map -> mapReady(map));

        if (mMap == null) {
            return;
        }
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        setMarker();

    }

    /**
     * Stores the map and enables the my-location layer only when either location permission is
     * already granted; no permission is requested here. It then places the answer's marker.
     */
    public void mapReady(GoogleMap googleMap) {

        mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);

        }

        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        setMarker();

    }


    /**
     * Requires a real answer id and a position. It writes the tag text, coordinates, accuracy and
     * delete flag to the database, then opens GroupFragmentActivity with getBundle's extras. With
     * mlatLng null it shows a toast and saves nothing.
     */
    public void onNextClick() {

        if (TextUtils.isEmpty(answerId) || answerId.equals("0")) {
            ToastUtils.showToast(this, "answerId not found");
            return;
        }

        if (mlatLng != null) {
            manager.updateSavedStatusReview(Integer.parseInt(answerId), locationTag.getText().toString(), mlatLng.latitude, mlatLng.longitude, accuracy, isDeleteGps);

            Intent intent = new Intent(this, GroupFragmentActivity.class);
            intent.putExtras(getBundle());
            startActivity(intent);
        } else {
            ToastUtils.showToast(this, "fail to get location");
        }

    }

    /**
     * Click handler. The current marker is removed before checking for a fix, so with no fix the
     * map shows no marker while mlatLng keeps the previous position. isDeleteGps is cleared in
     * either case.
     */
    public void onRefreshGPS(View view) {
        if (mMap == null) {
            return;
        }
        marker.remove();
        if (locationUpdateFragment.getLocation() != null) {
            mlatLng = new LatLng(locationUpdateFragment.getLatitude(), locationUpdateFragment.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().position(mlatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            marker = mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mlatLng, 17));
            // Location accuracy is a float in metres turned into text, e.g. 12.5f becomes "12.5".
            accuracy = locationUpdateFragment.getLocation().getAccuracy() + "";

        }
        isDeleteGps = false;
    }

    /**
     * Click handler. mlatLng is kept, so onNextClick still saves the coordinates, together with
     * the delete flag.
     */
    public void onDeleteGPS(View view) {
        if (mMap != null && marker != null) {
            marker.remove();
        }
        isDeleteGps = true;

    }


    /**
     * Reads the answer's position from the database, adds a blue marker and zooms to level 17.
     * When the deletion flag arrived through the Intent, clear() wipes the marker right away, so
     * the answer opens with no visible point. KML loading starts last, after the marker, so the
     * boundaries are drawn on top of the map that was just set up.
     */
    private void setMarker() {

        mlatLng = manager.getLatLng(answerId);

        MarkerOptions markerOptions = new MarkerOptions().position(mlatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        marker = mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mlatLng, 17));

        if (isDeleteGps) {
            mMap.clear();
        }

        fetchFileAsync();

    }


    @Override
    protected void onDestroy() {
        // Stops the updates of the inherited location fragment when the screen is destroyed.
        super.onDestroy();
        if (locationUpdateFragment != null)
            locationUpdateFragment.stopLocationUpdates();
    }

    /**
     * Carries the review state to the next screen: the extras this screen received, plus
     * review=true and the current position and accuracy as parent values. form_type is chosen from
     * the module id: 4 gives "CatchingForm", any other gives "SimpleForm". mlatLng must be
     * non-null, which onNextClick checks first.
     */
    private Bundle getBundle() {
        Bundle args = new Bundle();
        args.putInt("userId", appPreference.getUserId());
        args.putParcelable("form", form);
        args.putParcelable("species", species);
        args.putInt("answerId", Integer.parseInt(answerId));
        args.putString("location", locationTag.getText().toString());
        args.putBoolean("review", true);
        args.putString("fromActivity", fromActivity);
        args.putStringArrayList("releaseList", answerIdList);
        args.putString("ref_num", refNum);
        args.putString("token_number", tokenNumber);
        args.putString("test_date", insertDate);
        args.putString("answer_code", answerCode);
        args.putString("searchParam", mSearchParam);
        args.putString("form_type", (form.getModuleId() == 4) ? "CatchingForm" : "SimpleForm");
        args.putDouble("parent_lat", mlatLng.latitude);
        args.putDouble("parent_lng", mlatLng.longitude);
        args.putString("parent_acc", accuracy);
        return args;
    }


    /**
     * Fits the camera around the geometry of the first top-level container only. Line strings add
     * all their points; polygons add their outer boundary, and named ones get a text label at
     * their centre. Inner holes and other geometry types add nothing to the bounds.
     */
    private void moveCameraToKml(KmlLayer kmlLayer) {

        try {
            markerNameList = new ArrayList<>();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            Iterable<KmlContainer> containers = kmlLayer.getContainers();

            // An empty layer returns before any camera move, leaving the label list empty.
            if (!containers.iterator().hasNext())
                return;

            KmlContainer kmlParentContainer = containers.iterator().next();
            KmlPlacemark placemark = null;
            Iterable<KmlPlacemark> placemarks = kmlParentContainer.getPlacemarks();
            KmlPolygon geometry;
            Marker nameMarker;

            for (KmlPlacemark kmlPlacemark : placemarks) {

                placemark = kmlPlacemark;

                if (placemark.getGeometry() instanceof KmlLineString) {
                    KmlLineString kmlLineString = (KmlLineString) placemark.getGeometry();
                    List<LatLng> coordinates = kmlLineString.getGeometryObject();

                    for (LatLng pos : coordinates) {
                        builder.include(pos);
                    }
                } else if (placemark.getGeometry() instanceof KmlPolygon) {

                    geometry = (KmlPolygon) placemark.getGeometry();
                    LatLngBounds.Builder markerBuilder = new LatLngBounds.Builder();
                    List<LatLng> coordinates = new ArrayList<>();

                    for (LatLng latLng : geometry.getOuterBoundaryCoordinates()) {
                        builder.include(latLng);
                        markerBuilder.include(latLng);
                        coordinates.add(latLng);
                    }

                    // An unnamed polygon still counts toward the bounds; only its label is
                    // skipped.
                    if (!placemark.hasProperty("name") || placemark.getProperty("name").equals(""))
                        continue;

                    // Label the polygon with its name at its center
                    try {
                        IconGenerator iconGenerator = new IconGenerator(this);

                        iconGenerator.setBackground(ContextCompat.getDrawable(context, R.drawable.transperent_marker));
                        iconGenerator.setTextAppearance(context, R.style.iconGenText);
                        Bitmap bmp = iconGenerator.makeIcon(placemark.getProperty("name"));

                        nameMarker = mMap.addMarker(new MarkerOptions().position(Utils.getCenterOfPolygon(coordinates)).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
                        markerNameList.add(nameMarker);
                        bmp.recycle();
                    } catch (OutOfMemoryError | RuntimeException e) {
                        System.gc();
                        e.printStackTrace();
                    }
                }
            }
            // Padding is 50 px. If no point was included, build() throws IllegalStateException,
            // which is caught below and leaves the camera where it was.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the text in blue at size 10 into a bitmap just big enough for it. The width is the
     * measured text width rounded to the nearest pixel. The height runs from the top of the ascent
     * to the bottom of the descent, and the baseline sits at -ascent so the glyphs start at the
     * top edge.
     */
    public Bitmap textAsBitmap(String text) {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setTextSize(10);
        paint.setAntiAlias(true);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }


    /**
     * Reads the cached KML text in the background from cache/WVS/project_<current project>. A null
     * result means no usable file or a read error, and shows a warning dialog. A non-null builder,
     * possibly partial after running out of memory, is passed to loadKmlToMap.
     */
    private void fetchFileAsync() {

        new AsyncTask<Void, Void, StringBuilder>() {
            StringBuilder stringBuilder = new StringBuilder();

            @Override
            protected StringBuilder doInBackground(Void... voids) {
                File child = null;
                File path = null;
                try {
                    File cacheDirs = context.getCacheDir();
                    File mainWVSDir = new File(cacheDirs, "WVS/project_" + appPreference.getCurrentProject());
                    path = new File(mainWVSDir, "/");
                    // A missing directory is created; since it holds no file yet, the result is
                    // null.
                    if (!path.exists()) {
                        path.mkdirs();
                    } else {
                        // Only the first entry from listFiles is used, and listFiles returns
                        // entries in no specified order. An empty first file is deleted and
                        // treated as no file.
                        File[] kmlDirFile = path.listFiles();
                        if (kmlDirFile != null && kmlDirFile.length > 0) {
                            if (kmlDirFile[0].length() == 0) {
                                kmlDirFile[0].delete();
                            } else {
                                child = kmlDirFile[0];
                            }
                        }
                    }

                    if (child == null) {
                        return null;
                    }

                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                    return stringBuilder;
                }

                BufferedReader reader = null;
                FileReader fileReader = null;

                try {
                    fileReader = new FileReader(child);
                    reader = new BufferedReader(fileReader);
                    String line;
                    // readLine drops line terminators, so the lines are joined without line
                    // breaks.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                } catch (IOException e) {
                    return null;
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                    // Running out of memory returns what was read so far instead of null, so
                    // onPostExecute still tries to parse it.
                    return stringBuilder;
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                        if (fileReader != null)
                            fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return stringBuilder;
            }

            @Override
            protected void onPostExecute(StringBuilder stringBuilder) {
                super.onPostExecute(stringBuilder);
                if (stringBuilder != null) {
                    loadKmlToMap(stringBuilder.toString());
                } else {
                    DialogUtils.showAlertWithPositiveAction(context, "Warning", "Map boundaries are not loaded properly, please enable your internet and use refresh button to fetch map boundaries.", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }

                // The path tracker is drawn whether or not the KML loaded. Because it runs after
                // the KML step, its camera move happens last.
                setMapDetails();
            }
        }.execute();
    }

    /**
     * When a path tracker is running, loads its points from the database and draws them if there
     * are any.
     */
    private void setMapDetails() {
        if (appPreference.isPathTrackerActive()) {
            List<LatLng> list = manager.getPathTrackerLatLng(appPreference.getRunningPathTrackerId());
            if (list.size() > 0) {
                drawPolyGon(list);
            }
        }
    }

    /**
     * Draws an open red polyline of width 8 through the points in order, then centres the camera
     * on the last point at the current zoom.
     */
    private void drawPolyGon(List<LatLng> list) {

        if (list.size() > 0) {
            PolylineOptions polylineOptions = new PolylineOptions().addAll(list).color(Color.RED).width(8);

            mMap.addPolyline(polylineOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(list.get(list.size() - 1), mMap.getCameraPosition().zoom));
        }
    }


    /**
     * Parses the text into a KmlLayer for the current map, then calls onRegionClick to toggle it.
     * Text that is empty after trimming shows a toast. A parse failure also shows a toast and
     * removes any layer left from an earlier load, and onRegionClick still runs.
     */
    @Override
    public void loadKmlToMap(String kmlString) {

        try {

            if (mMap == null) return;

            kmlString = kmlString.trim();

            // getBytes uses the platform default charset.
            byte[] bytes = kmlString.getBytes();

            // getBytes does not return null, so the length check is the one that decides.
            if (bytes == null || kmlString.length() == 0) {
                ToastUtils.showToast(context, "could not load regions");
                return;
            }

            try {
                kmlLayer = new KmlLayer(mMap, new ByteArrayInputStream(bytes), context);
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
                ToastUtils.showToast(context, "could not load regions");
                if (kmlLayer != null) {
                    kmlLayer.removeLayerFromMap();
                }
            }

            onRegionClick();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
