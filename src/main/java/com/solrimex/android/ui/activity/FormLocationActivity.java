/*
 * Location step that runs before a form's groups. It checks for a species, shows a map marker at
 * the current fix, and on NEXT gets an answer id and code from the manager, saves the place name
 * and coordinates to that answer, and starts GroupFragmentActivity with everything the group
 * screens need. Map state lives in map, marker and deleteGps. onRefreshGPS and onDeleteGPS, which
 * take a View as XML onClick handlers need, set deleteGps, and onNextClick passes it on to the
 * saved answer. Without a species the intent goes unchanged to SelectSpeciesActivity and this
 * screen ends.
 */
package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_groups.GroupFragmentActivity;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.ui.view.FontEnabledButton;
import com.solrimex.android.utils.ToastUtils;

/**
 * Location step of filling a form: names the place, takes the GPS fix, opens (or reuses) the
 * unsaved answer of the form and species, then shows the form's groups. Without a species the
 * species step comes first.
 */
public class FormLocationActivity extends BaseNavigationActivity {

    private Form form;
    private SpeciesItems species;
    private String formType;
    private EditText locationTag;
    private GoogleMap map;
    private Marker marker;
    private boolean deleteGps;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_form_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Location");
        form = getIntent().getParcelableExtra("form");
        species = getIntent().getParcelableExtra("species");
        formType = getIntent().getStringExtra("form_type");
        // With no form_type extra, module 4 gives CatchingForm and every other module SimpleForm;
        // for example moduleId 4 gives CatchingForm and 2 gives SimpleForm.
        if (formType == null)
            formType = form.getModuleId() == 4 ? "CatchingForm" : "SimpleForm";
        if (species == null) {
            Intent intent = new Intent(this, SelectSpeciesActivity.class);
            // All extras are copied, including form and form_type, so the species screen receives
            // the same request.
            intent.putExtras(getIntent());
            startActivity(intent);
            // Returning here skips the rest of setup, which would dereference the null species.
            finish();
            return;
        }
        locationTag = findViewById(R.id.location_tag);
        locationTag.setText(getIntent().getStringExtra("location"));
        ((TextView) findViewById(R.id.txt_species_id_title)).setText(species.getName());
        ((TextView) findViewById(R.id.txt_species_id)).setText(form.getName());
        FontEnabledButton next = findViewById(R.id.next_save);
        next.setText("NEXT");
        next.setOnClickListener(v -> onNextClick());
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously; until then map is null and onRefreshGPS returns without
        // drawing.
        if (mapFragment != null)
            mapFragment.getMapAsync(googleMap -> {
                map = googleMap;
                // Called directly with a null view, which is fine because the method never reads
                // its argument.
                onRefreshGPS(null);
            });
    }

    public void onRefreshGPS(View view) {
        // The flag is reset even when no marker can be drawn, so any refresh undoes an earlier
        // delete.
        deleteGps = false;
        Location fix = locationUpdateFragment.getLocation();
        if (map == null || fix == null)
            return;
        // The old marker is removed first, so at most one marker is on the map.
        if (marker != null)
            marker.remove();
        LatLng latLng = new LatLng(fix.getLatitude(), fix.getLongitude());
        marker = map.addMarker(new MarkerOptions().position(latLng));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }

    /**
     * This only hides the marker and sets the flag; the stored answer changes later, when
     * onNextClick passes deleteGps to updateSavedStatusReview.
     */
    public void onDeleteGPS(View view) {
        if (marker != null)
            marker.remove();
        deleteGps = true;
    }

    public void onNextClick() {
        Location fix = locationUpdateFragment.getLocation();
        // A fix is required even after the GPS was deleted, because the accuracy and the
        // parent_lat and parent_lng extras come from it.
        if (fix == null) {
            ToastUtils.showToast(this, getString(R.string.alert_location));
            return;
        }
        // A form with no groups is refused, and this check runs before getAnswerIdAndCode is
        // called.
        if (manager.getAllGroupIds(form.getId()).size() == 0) {
            ToastUtils.showToast(this, "Form doesn't contains any question.");
            return;
        }
        // The returned array is read by position: 0 answer id, 1 code, 3 reference number, 4 date,
        // 5 token number; entry 2 is not used here, and the array must hold at least six entries.
        String[] answer = manager.getAnswerIdAndCode(appPreference.getUserId(), appPreference.getCurrentProject(),
                form.getId(), species.getId(), species.getName(), form.getName());
        // parseInt throws NumberFormatException when entry 0 is not a whole number.
        int answerId = Integer.parseInt(answer[0]);
        String location = locationTag.getText().toString();
        // Accuracy is turned into text once and used twice: stored with the answer and sent as
        // parent_acc.
        String accuracy = String.valueOf(fix.getAccuracy());
        manager.updateSavedStatusReview(answerId, location, fix.getLatitude(), fix.getLongitude(), accuracy, deleteGps);

        Bundle bundle = new Bundle();
        bundle.putInt("userId", appPreference.getUserId());
        bundle.putParcelable("form", form);
        bundle.putParcelable("species", species);
        bundle.putInt("answerId", answerId);
        bundle.putString("answer_code", answer[1]);
        bundle.putString("location", location);
        bundle.putString("form_type", formType);
        bundle.putString("ref_num", answer[3]);
        // The catching date is kept without its time.
        bundle.putString("test_date", answer[4].contains(" ") ? answer[4].substring(0, answer[4].indexOf(' ')) : answer[4]);
        bundle.putString("token_number", answer[5]);
        // These are the coordinates of the current fix, and they are passed on even when deleteGps
        // is true.
        bundle.putDouble("parent_lat", fix.getLatitude());
        bundle.putDouble("parent_lng", fix.getLongitude());
        bundle.putString("parent_acc", accuracy);
        Intent intent = new Intent(this, GroupFragmentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
