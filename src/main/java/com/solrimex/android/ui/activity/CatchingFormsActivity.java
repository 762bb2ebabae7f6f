/*
 * Lists the current project's module-4 forms for the species passed under "species", one line per
 * form with its in, total and out counts. onResume rebuilds the list each time the screen returns,
 * so counts update after a catch or release elsewhere. A tap loads that form and its release list
 * into a multi-choice dialog. Its positive button sends the ticked answer ids to
 * ReleaseMapActivity; its neutral button opens FormLocationActivity with this form and species.
 */
package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.solrimex.android.R;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.ReleaseListModel;
import com.solrimex.android.model.SpeciesItems;

import java.util.ArrayList;
import java.util.List;

/**
 * The catching forms (module 4) with the in, hold and out catches of one species ("species").
 * A tap lists the form's catches: the ticked ones go to the release map, or a new catch starts.
 */
public class CatchingFormsActivity extends BaseNavigationActivity {

    /**
     * Set once in onCreate from the intent; its id and icon filter both the form counts and the
     * release list.
     */
    private SpeciesItems species;
    private ListView list;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_form_counts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a SpeciesItems under "species"; the next line reads its name
        // without a null check.
        species = getIntent().getParcelableExtra("species");
        setTitle(species.getName());
        // The shared counts layout includes a search box that this screen hides.
        findViewById(R.id.edt_search).setVisibility(View.GONE);
        list = findViewById(R.id.form_counts);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried on every resume with the project, module 4, the user, the species icon and the
        // species id, so a return from a new catch shows fresh counts.
        List<CatchingModel> forms = manager.getAllCatchingFormWithSyncCount(appPreference.getCurrentProject(), 4,
                appPreference.getUserId(), species.getIcon(), species.getId());
        List<String> rows = new ArrayList<>();
        for (CatchingModel form : forms)
            rows.add(getString(R.string.form_catching_counts, form.getFormName(), form.getInCatches(), form.getTotalCatches(), form.getOutCatches()));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // rows was built from forms in order, one line each, so the clicked position indexes the
        // same form.
        list.setOnItemClickListener((parent, view, position, id) -> showCatches(forms.get(position).getFormId()));
    }

    /** The release list of a form: its catches to tick, with a new catch beside. */
    private void showCatches(int formId) {
        int projectId = appPreference.getCurrentProject();
        Form form = manager.getForms(projectId, formId);
        List<ReleaseListModel> catches = manager.getReleaseList(projectId, appPreference.getUserId(), species.getId(), species.getIcon(), formId);
        // Parallel arrays: row i and tick i both describe catches.get(i), and every tick starts
        // false.
        String[] rows = new String[catches.size()];
        boolean[] ticked = new boolean[catches.size()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = getString(catches.get(i).getStatus() == ReleaseMapActivity.RELEASED ? R.string.form_released : R.string.form_caught,
                    catches.get(i).getAnswerCode(), catches.get(i).getTokenNumber());
        new AlertDialog.Builder(this)
                .setTitle(form.getName())
                .setMultiChoiceItems(rows, ticked, (dialog, which, checked) -> ticked[which] = checked)
                .setPositiveButton(R.string.form_release_selected, (dialog, which) -> {
                    // answer ids as strings, as BaseFragmentActivity returns to the release map
                    ArrayList<String> releaseList = new ArrayList<>();
                    // Only ticked rows are sent; with none ticked, the map still opens with an
                    // empty list.
                    for (int i = 0; i < ticked.length; i++)
                        if (ticked[i])
                            releaseList.add(String.valueOf(catches.get(i).getAnswerId()));
                    startActivity(new Intent(this, ReleaseMapActivity.class).putStringArrayListExtra("releaseList", releaseList));
                })
                .setNeutralButton(R.string.form_new_catch, (dialog, which) -> {
                    Intent intent = new Intent(this, FormLocationActivity.class);
                    intent.putExtra("form", form);
                    intent.putExtra("species", species);
                    // The new catch starts with this form, this species and the type string
                    // "CatchingForm".
                    intent.putExtra("form_type", "CatchingForm");
                    startActivity(intent);
                })
                .show();
    }
}
