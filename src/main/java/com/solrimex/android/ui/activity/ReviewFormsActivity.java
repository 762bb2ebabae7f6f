/*
 * Lists the current project's forms, each with its synced, unsynced and incomplete counts,
 * filtered by the search text. The list is rebuilt on every search edit and every resume, so
 * counts refresh when returning from ReviewData. Tapping a form opens ReviewData with that form
 * and the search text in use.
 */
package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.solrimex.android.R;
import com.solrimex.android.model.FormParentViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's forms (catching forms aside, as on the home) with their synced, unsynced and
 * incomplete answers, filtered by a search; a tap reviews the form's answers in ReviewData.
 */
public class ReviewFormsActivity extends BaseNavigationActivity {

    private EditText search;
    private ListView list;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_form_counts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.home_review);
        search = findViewById(R.id.edt_search);
        list = findViewById(R.id.form_counts);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit queries the database again and replaces the adapter.
                showForms();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate never fills the list, so the first display happens here, and later resumes
        // refresh the counts.
        showForms();
    }

    private void showForms() {
        int projectId = appPreference.getCurrentProject();
        String searchParam = search.getText().toString();
        // The search text goes straight into the query; an empty box shows every form.
        List<FormParentViewBean> forms = manager.getAllFormWithSyncCount(projectId, 4, appPreference.getUserId(), searchParam);
        List<String> rows = new ArrayList<>();
        for (FormParentViewBean form : forms)
            rows.add(getString(R.string.form_review_counts, form.getFormName(), form.getSync(), form.getUnSync(), form.getIncomplete()));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The lambda captures this call's forms and search, so a row position matches the form
        // that was shown.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ReviewData.class);
            intent.putExtra("form", manager.getForms(projectId, forms.get(position).getFormId()));
            // Passes the search on, so ReviewData opens already filtered by the same text.
            intent.putExtra("searchParam", searchParam);
            startActivity(intent);
        });
    }
}
