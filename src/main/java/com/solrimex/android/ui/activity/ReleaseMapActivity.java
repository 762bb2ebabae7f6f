/*
 * Loads the caught animals whose answer ids came in the "releaseList" extra and lists each one as
 * released or caught, with its code and token. Tapping a row opens ReviewFormLocation for that
 * animal. The release button stamps every listed id with RELEASED and the current location fix,
 * then reloads the list. The fields manager, appPreference and locationUpdateFragment are
 * inherited from BaseNavigationActivity.
 */
package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrimex.android.R;
import com.solrimex.android.model.ReleaseForm;
import com.solrimex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Caught animals chosen for release (answer ids in "releaseList"): open one to review its
 * catching form, or release them all here, at the current location.
 */
public class ReleaseMapActivity extends BaseNavigationActivity {

    /** status of a released animal in CatchingAnswers */
    static final int RELEASED = 3;
    /**
     * Answer ids kept as strings; they are passed on to the review screen and used for the release
     * update.
     */
    private ArrayList<String> releaseList;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_release_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.form_release_title);
        releaseList = getIntent().getStringArrayListExtra("releaseList");
        // A missing extra gives an empty list, so the screen shows no rows and the release applies
        // to no ids.
        if (releaseList == null)
            releaseList = new ArrayList<>();
        findViewById(R.id.release_button).setOnClickListener(v -> release());
        showAnimals();
    }

    private void showAnimals() {
        // The rows are built in the same order as animals, so a list position indexes straight
        // into animals.
        List<ReleaseForm> animals = manager.getAllReleaseAnswers(releaseList);
        List<String> rows = new ArrayList<>();
        for (ReleaseForm animal : animals)
            rows.add(getString(animal.getStatus() == RELEASED ? R.string.form_released : R.string.form_caught,
                    animal.getAnswerCode(), animal.getTokenNumber()));
        ListView list = findViewById(R.id.release_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The lambda captures this call's animals list, so each reload gets a click listener that
        // matches its own rows.
        list.setOnItemClickListener((parent, view, position, id) -> openReview(animals.get(position)));
    }

    private void openReview(ReleaseForm animal) {
        Intent intent = new Intent(this, ReviewFormLocation.class);
        intent.putExtra("form", manager.getForms(appPreference.getCurrentProject(), animal.getFormId()));
        intent.putExtra("species", manager.getSpecies(animal.getSpeciesId()));
        intent.putExtra("answerId", animal.getAnswerId());
        intent.putExtra("answer_code", animal.getAnswerCode());
        intent.putExtra("location", animal.getLocation());
        intent.putExtra("ref_num", animal.getRefId());
        intent.putExtra("token_number", animal.getTokenNumber());
        intent.putExtra("parent_acc", animal.getAccuracy());
        intent.putExtra("gps_deleted", animal.isGpsDeleted());
        intent.putExtra("fromActivity", ReleaseMapActivity.class.getSimpleName());
        // Hands the same ids on with fromActivity, so the review screen knows it came from here
        // and can return with the set.
        intent.putStringArrayListExtra("releaseList", releaseList);
        startActivity(intent);
    }

    private void release() {
        Location fix = locationUpdateFragment.getLocation();
        // Without a location fix nothing is updated; only a toast is shown.
        if (fix == null) {
            ToastUtils.showToast(this, getString(R.string.alert_location));
            return;
        }
        // Updates every id in the list, including animals already released, with the same status
        // and fix.
        manager.updateRelease(releaseList, RELEASED, fix);
        // Reloads so the rows show the new released status.
        showAnimals();
    }
}
