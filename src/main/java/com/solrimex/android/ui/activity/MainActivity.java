package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.model.Form;

import java.util.ArrayList;
import java.util.List;

/**
 * Home for every role but 9 (IBCM): the current project's forms (a tap starts filling one),
 * Maps and the path trackers. With no project chosen yet it fetches the user's projects and asks
 * for one. Review and Catching open the forms to review and the catching forms.
 */
public class MainActivity extends BaseNavigationActivity {

    private TextView projectName;
    private ListView formList;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectName = findViewById(R.id.home_project);
        formList = findViewById(R.id.home_forms);
        formList.setEmptyView(findViewById(R.id.home_forms_empty));
        findViewById(R.id.home_maps).setOnClickListener(v -> startActivity(new Intent(this, FormsMapActivity.class)));
        findViewById(R.id.home_path_trackers).setOnClickListener(v -> startActivity(new Intent(this, ReviewPathTrackerActivity.class)));
        findViewById(R.id.home_review).setOnClickListener(v -> startActivity(new Intent(this, ReviewFormsActivity.class)));
        // the species comes first: the catching forms count the catches of one species
        findViewById(R.id.home_catching).setOnClickListener(v -> startActivity(new Intent(this, SelectSpeciesActivity.class)));
        if (appPreference.getCurrentProject() == 0) {
            openProjectDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showForms();
    }

    /** The header refresh ends here, so the list shows the forms it downloaded. */
    @Override
    public void fetchCoreContact() {
        super.fetchCoreContact();
        runOnUiThread(this::showForms);
    }

    void showForms() {
        int projectId = appPreference.getCurrentProject();
        projectName.setText(projectId == 0 ? getString(R.string.home_no_project) : appPreference.getCurrentProjectName());
        // module 4 forms are not filled from a list (as in the Maps form chooser)
        List<Form> forms = projectId == 0 ? new ArrayList<>() : manager.getSimpleForms(0, projectId, 4);
        List<String> names = new ArrayList<>();
        for (Form form : forms) {
            names.add(form.getName());
        }
        formList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        formList.setOnItemClickListener((parent, view, position, id) -> startForm(forms.get(position)));
    }

    /** Starts filling a form at its location step, as BaseFragmentActivity.goToForms does (no species yet: that step asks). */
    private void startForm(Form form) {
        Intent intent = new Intent(this, FormLocationActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("form_type", "SimpleForm");
        startActivity(intent);
    }
}
