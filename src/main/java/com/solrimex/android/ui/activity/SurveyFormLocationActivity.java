/*
 * Shows a Google map for one survey sighting, places a marker at the live or stored location, and
 * draws the recorded GPS path and a KML overlay on it. Map setup is asynchronous: onCreate reads
 * the intent extras, initialize requests the map, and mapReady then sets the marker, starts the
 * overlay and resumes the path tracker according to the "survey_form_state" extra. Pressing the
 * sighting button stores the location against the answer in DatabaseManager and opens
 * GroupSurveyFragmentActivity with request code 3. onActivityResult collects each returned child
 * answer id and code. finishSurvey hands the comma-joined lists back to the caller.
 */
package com.solrimex.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solrimex.android.MyApplication;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.junk.dynamic_groups.GroupSurveyFragmentActivity;
import com.solrimex.android.kml.kmlparser.KmlUtility;
import com.solrimex.android.listener.OnMapLocationChangedListener;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.dialog.CustomYesNoDialog;
import com.solrimex.android.ui.view.FontEnabledButton;
import com.solrimex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SurveyFormLocationActivity extends BaseNavigationActivity {

    private CustomYesNoDialog customYesNoDialog;
    private TextView txtStlt;

    private SpeciesItems species;
    /**
     * Value of the "survey_form_state" extra; startOrContinuePathTracker handles 0, 1 and 2 and
     * does nothing for any other value.
     */
    private int state;
    private Context context;
    private Form form;
    /**
     * Overridden by the "form_type" extra only when "from_base_fragment" is true, and set to
     * "CatchingForm" when the form comes from a "catchingForm" extra.
     */
    private String formType = "SimpleForm";
    private int parentAnswerId;
    private String parentAnswerCode;
    private String answerId;
    private String answerCode;
    private String refNum = "";
    private String insertDate = "";
    private String tokenNumber = "";
    private LatLng mlatLng;
    private Marker marker;
    /**
     * Created once and reused, so points from every drawPolyGon call pile up in the same options.
     */
    private PolylineOptions options;
    private Polyline polyline;
    /**
     * Set by onDeleteGPS and cleared by onRefreshGPS; it is passed to updateSavedStatusReview and
     * makes setMarker clear the map.
     */
    private boolean deleteGps = false;
    /**
     * Comma-joined ids of child answers returned with RESULT_OK; it stays null until the first one
     * arrives, which finishSurvey uses to decide whether to set a result.
     */
    private String allLinkFormIds = null;
    private String allLinkFormCodes;
    private boolean review = false;
    private ImageView lineOnR;
    private String accuracy = null;
    private EditText totalCount;
    private GoogleMap mMap;
    /**
     * Written by the KML callback; onRegionClick hides the overlay only when this is true.
     */
    private boolean progressState = false;
    /**
     * Starts from the "survey_form_count" extra and goes up by one for each child form saved.
     */
    private int totalSurvey = 0;

    @Override
    protected int getLayoutResourceId() {
        super.setTitle("Location");
        return R.layout.activity_surver_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        context = this;

        locationUpdateFragment.setMapLocationChangeListener(new OnMapLocationChangedListener() {
            @Override
            public void onMapLocationChanged() {
                if (mMap != null)
                    drawPolyGon(locationUpdateFragment.getPathTrackerList());
            }
        });
        appPreference = AppPreference.getInstance(context);
        manager = DatabaseManager.getInstance(context);
        txtStlt = (TextView) findViewById(R.id.stlt_txt);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stlt_parent);
        ImageView imgRegion = (ImageView) findViewById(R.id.region_img);
        lineOnR = (ImageView) findViewById(R.id.view_r);
        FontEnabledButton next_save = (FontEnabledButton) findViewById(R.id.next_save);

        form = getIntent().getParcelableExtra("form");
        parentAnswerCode = getIntent().getStringExtra("parent_answer_code");
        parentAnswerId = getIntent().getIntExtra("parent_answer_id", 0);
        state = getIntent().getIntExtra("survey_form_state", 0);

        if (getIntent().getBooleanExtra("from_base_fragment", false))
            formType = getIntent().getStringExtra("form_type");

        // No "form" extra means the caller sent a "catchingForm" model, so a Form is built from
        // its id, name and url.
        if (form == null) {
            CatchingModel model = getIntent().getParcelableExtra("catchingForm");
            form = new Form();
            form.setId(model.getFormId());
            form.setName(model.getFormName());
            form.setIcon(model.getFormUrl());
            formType = "CatchingForm";
        }

        species = getIntent().getParcelableExtra("species");
        review = getIntent().getBooleanExtra("review", false);

        // Must run after review and species are read, because initialize and the map callback
        // branch on review.
        initialize();

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMap != null) {
                    // The label shows the type the next tap switches to: "S" switches to satellite
                    // and becomes "N", and any other text switches to normal and becomes "S". Taps
                    // before the map is ready do nothing.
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
        next_save.setOnClickListener(view -> onFinishClick());
        imgRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegionClick(100, TimeUnit.MILLISECONDS);
            }
        });

        MapsInitializer.initialize(getApplicationContext());
        totalCount = (EditText) findViewById(R.id.total_count);

        if (getIntent().hasExtra("survey_form_count"))
            totalSurvey = getIntent().getIntExtra("survey_form_count", 0);
        updateSurveyAddChildFormCount(totalSurvey);

    }

    /**
     * Toggles the KML layer. The first call shows lineOnR and gives the map to KmlUtility with the
     * delay. A later call hides it and runs placeMarkOperation, but only once the callback has
     * reported progress; otherwise a warning toast is shown and lineOnR stays visible.
     */
    private void onRegionClick(int delay, TimeUnit unit) {
        KmlUtility kmlUtility = MyApplication.getInstance(getApplicationContext()).getKmlUtility();

        if (lineOnR.getVisibility() != View.VISIBLE) {
            lineOnR.setVisibility(View.VISIBLE);

            kmlUtility.setGoogleMap(mMap, false, delay, unit, inProgress ->
                    SurveyFormLocationActivity.this.progressState = inProgress
            );
        } else {
            if (progressState) {
                lineOnR.setVisibility(View.GONE);
                kmlUtility.placeMarkOperation();
                progressState = false;
            } else {
                ToastUtils.showToast(context, getString(R.string.warning_kml_render));
            }
        }
    }

    private void initialize() {
        customYesNoDialog = new CustomYesNoDialog();

        TextView newSighting = (TextView) findViewById(R.id.new_sighting);
        if (!review) {
            newSighting.setText(getString(R.string.new_sighting));
        } else {
            // In review mode the answer already exists, so its id and code come from the intent
            // instead of a database lookup in onNextClick.
            answerId = String.valueOf(getIntent().getIntExtra("answerId", 0));
            answerCode = getIntent().getStringExtra("answer_code");
            newSighting.setText("EDIT\nSIGHTING");
        }
        newSighting.setOnClickListener(view -> onNextClick());

        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        if (mMap != null) {
            return;
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);

        // mMap is set only later in mapReady, so the check below stays null on first setup, and
        // map configuration happens in the callback.
        mapFragment.getMapAsync(this::mapReady);

        if (mMap == null) {
            return;
        }
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    public void mapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Either fine or coarse permission enables the blue my-location layer; without both it is
        // skipped and the map still works.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        UiSettings settings = mMap.getUiSettings();
        settings.setRotateGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(true);

        // A new sighting centres on the live fix. A review places the marker at the coordinates
        // stored for answerId.
        if (!review) {
            setMarkerToCurrentPosition();
        } else {
            setMarker();
        }
        // The KML overlay is started here, on map load, so a first tap on the region image is the
        // "hide" branch if rendering has reported progress.
        onRegionClick(100, TimeUnit.MILLISECONDS);

        startOrContinuePathTracker();

    }

    private void setMarker() {
        mlatLng = manager.getLatLng(answerId);
        // Needs answerId, which initialize sets only in review mode; this method is called only
        // from that branch of mapReady.
        MarkerOptions markerOptions = new MarkerOptions().position(mlatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        marker = mMap.addMarker(markerOptions);

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mlatLng, 17));
        // When deleteGps is set, everything just added (marker and any drawn lines) is wiped, and
        // the camera stays at the stored point.
        if (deleteGps) {
            mMap.clear();
        }
    }

    private void startOrContinuePathTracker() {
        // Drops the previous line before redrawing, so a restart doesn't leave a duplicate path.
        if (polyline != null)
            polyline.remove();
        switch (state) {
            case 0:
                // State 0 starts a new answer path tracker from the latest stored id, linked to
                // the parent answer.
                locationUpdateFragment.startAnswerPathTracker(manager.getAnswerPathTrackerLatestId(), parentAnswerId);
                break;
            case 1:
                locationUpdateFragment.setIsPathTrackerActive(true);
                // Element 0 is the tracker name and element 1 its id as a string; parseInt throws
                // if the id is missing, a case handled only in state 2.
                String pathTrackerName[] = manager.getPathTrackerName(parentAnswerId);
                String name = pathTrackerName[0];
                String id = pathTrackerName[1];
                // Keeps the current tracker name and running id and records the parent's name and
                // id, so getRunningAnswerPathTrackerId below reads the right stored points.
                appPreference.setPathTrackerName(appPreference.getPathTrackerName(), name, appPreference.getRunningPathTrackerId(), Integer.parseInt(id));
                List<LatLng> gpsLatLng = manager.getAnswerPathTrackerLatLng(appPreference.getRunningAnswerPathTrackerId());
                if (gpsLatLng.size() > 0)
                    drawPolyGon(gpsLatLng);
                break;
            // State 2 is like state 1 but does not mark the tracker active, and with a null id it
            // draws nothing instead of parsing.
            case 2:
                String pathTrackerName2[] = manager.getPathTrackerName(parentAnswerId);
                String name2 = pathTrackerName2[0];
                String id2 = pathTrackerName2[1];
                List<LatLng> gpsLatLngN = new ArrayList<>();
                if (id2 != null) {
                    appPreference.setPathTrackerName(appPreference.getPathTrackerName(), name2, appPreference.getRunningPathTrackerId(), Integer.parseInt(id2));
                    gpsLatLngN = manager.getAnswerPathTrackerLatLng(appPreference.getRunningAnswerPathTrackerId());
                }

                if (gpsLatLngN.size() > 0)
                    drawPolyGon(gpsLatLngN);
                break;
        }
    }

    /**
     * Adds the given points to the shared options and draws a new polyline from all accumulated
     * points. The camera moves to the last point at the current zoom, e.g. a list of 5 points
     * centres on index 4. An empty or null list is ignored.
     */
    private void drawPolyGon(List<LatLng> list) {
        if (list != null && list.size() > 0) {
            if (options == null) {
                options = new PolylineOptions().color(Color.RED).width(8);
            }

            options.addAll(list);
            polyline = mMap.addPolyline(options);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(list.get(list.size() - 1), mMap.getCameraPosition().zoom));
        }
    }

    public void onNextClick() {
        // mlatLng is set only after a location fix or a stored review position, so a missing fix
        // stops here before any database write.
        if (mlatLng == null) {
            ToastUtils.showToast(context, "Can't access location!");
            return;
        }

        if (manager.getAllGroupIds(form.getId()).size() == 0) {
            ToastUtils.showToast(context, "Form doesn't contains any question.");
            return;
        }
        if (!review) {
            // Element 0 is the answer id, 1 the code, 3 the reference number, 4 the insert
            // timestamp and 5 the token number; element 2 is not used here.
            String[] answerArray = manager.getAnswerIdAndCode(appPreference.getUserId(), appPreference.getCurrentProject(), form.getId(), species.getId(), species.getName(), form.getName());
            answerId = answerArray[0];
            answerCode = answerArray[1];
            refNum = answerArray[3];
            // Keeps the text before the first space, so a value like "A B" becomes "A"; an empty
            // value stays empty.
            insertDate = !answerArray[4].equals("") ? answerArray[4].substring(0, answerArray[4].indexOf(" ")) : "";
            tokenNumber = answerArray[5];
        }

        if (TextUtils.isEmpty(answerId)) {
            ToastUtils.showToast(this, "answerId not found");
            return;
        }

        // The saved position is always the live fix at the moment of the tap, not the marker
        // position shown in review mode.
        mlatLng = new LatLng(locationUpdateFragment.getLatitude(), locationUpdateFragment.getLongitude());
        manager.updateSavedStatusReview(Integer.parseInt(answerId), "", mlatLng.latitude, mlatLng.longitude, accuracy, deleteGps);
        manager.updateParentIdInLinkedForm(parentAnswerCode, Integer.parseInt(answerId), "", mlatLng.latitude, mlatLng.longitude, accuracy);

        // Token number is read again after the two updates so the child screen gets the value as
        // it stands after saving.
        tokenNumber = manager.getAnswerIdAndCode(appPreference.getUserId(), appPreference.getCurrentProject(), form.getId(), species.getId(), species.getName(), form.getName())[5];

        Intent groupIntent = new Intent(this, GroupSurveyFragmentActivity.class);
        groupIntent.putExtras(getBundle());
        // Request code 3 is the one onActivityResult checks for child answers.
        startActivityForResult(groupIntent, 3);
    }

    public void onFinishClick() {
        customYesNoDialog.setUpListener("",
                getString(R.string.finish_session),
                new CustomYesNoDialog.OnClickListener() {
                    @Override
                    public void onYesClick() {
                        // The tracker is stopped before finishing so no more points are written
                        // for this session.
                        locationUpdateFragment.stopAnswerPathTracker(false);
                        finishSurvey();
                    }

                    @Override
                    public void onNoClick() {
                        customYesNoDialog.dismissAllowingStateLoss();
                    }
                }, null, null);
        try {
            // The isAdded check stops a second dialog on repeated back presses. Showing after the
            // state is saved throws IllegalStateException, which is caught so the tap just does
            // nothing.
            if (!customYesNoDialog.isAdded())
                customYesNoDialog.show(getSupportFragmentManager(), customYesNoDialog.getClass().getName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from the layout by view; it re-centres on the live fix and undoes an earlier delete.
     */
    public void onRefreshGPS(View view) {
        setMarkerToCurrentPosition();
        deleteGps = false;
    }

    public void onDeleteGPS(View view) {
        if (mMap != null && marker != null) {
            marker.remove();
        }
        deleteGps = true;
    }

    private void setMarkerToCurrentPosition() {
        if (mMap == null) {
            return;
        }

        if (marker != null)
            marker.remove();

        // With no fix the old marker is already gone and nothing else changes. Only review mode
        // draws a new marker; a new sighting only records the accuracy that onNextClick later
        // saves.
        if (locationUpdateFragment.getLocation() != null) {
            mlatLng = new LatLng(locationUpdateFragment.getLatitude(), locationUpdateFragment.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().position(mlatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

            if (review) {
                marker = mMap.addMarker(markerOptions);
            } else {
                accuracy = "" + locationUpdateFragment.getLocation().getAccuracy();
            }

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mlatLng, 17));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops location updates when the screen goes away so the fragment stops delivering
        // updates for it.
        if (locationUpdateFragment != null)
            locationUpdateFragment.stopLocationUpdates();
    }

    private Bundle getBundle() {
        Bundle bundle = new Bundle();

        // If answerId is not numeric, parseInt throws and every put after "species" is skipped, so
        // the child screen gets only userId, form and species.
        try {
            bundle.putInt("userId", appPreference.getUserId());
            bundle.putParcelable("form", form);
            bundle.putParcelable("species", species);
            bundle.putInt("answerId", Integer.parseInt(answerId));
            bundle.putString("location", "");
            bundle.putString("answer_code", answerCode);
            bundle.putString("parent_answer_code", parentAnswerCode);
            bundle.putString("ref_num", refNum);
            bundle.putString("token_number", tokenNumber);
            bundle.putString("test_date", insertDate);
            bundle.putString("form_type", this.formType);
            bundle.putDouble("parent_lat", locationUpdateFragment.getLatitude());
            bundle.putDouble("parent_lng", locationUpdateFragment.getLongitude());
            bundle.putBoolean("review", review);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    private void updateSurveyAddChildFormCount(int totalSurvey) {
        totalCount.setText(context.getString(R.string.survey_add_child_form_count, totalSurvey));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a child form finished with RESULT_OK is recorded; cancelled children leave the
        // lists and the count unchanged.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            int answerId = data.getIntExtra("answer_id", 0);
            String location = data.getStringExtra("location");
            manager.updateSavedStatus(answerId, location);
            String answerCode = data.getStringExtra("answer_code");

            // Ids are appended in return order, e.g. children 12 then 15 give "12,15"; the next
            // line drops any leading comma.
            if (allLinkFormIds != null)
                allLinkFormIds = allLinkFormIds + "," + answerId;
            else
                allLinkFormIds = "" + answerId;
            allLinkFormIds = allLinkFormIds.startsWith(",") ? allLinkFormIds.substring(1) : allLinkFormIds;

            if (allLinkFormCodes != null)
                allLinkFormCodes = allLinkFormCodes + "," + answerCode;
            else
                allLinkFormCodes = answerCode;
            allLinkFormCodes = allLinkFormCodes.startsWith(",") ? allLinkFormCodes.substring(1) : allLinkFormCodes;

            totalSurvey++;
            updateSurveyAddChildFormCount(totalSurvey);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both go through the finish dialog instead of closing at
        // once.
        onFinishClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void finishSurvey() {
        // A result goes back only for a new sighting that added at least one child. Otherwise the
        // activity finishes without setting one, so the caller gets RESULT_CANCELED.
        if (!review && allLinkFormIds != null) {
            Intent intent = getIntent();
            // The incoming intent is reused as the result, so the caller gets its own extras back
            // together with the joined codes and ids.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("answer_code", allLinkFormCodes);
            intent.putExtra("answer_id", allLinkFormIds);
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }
}
