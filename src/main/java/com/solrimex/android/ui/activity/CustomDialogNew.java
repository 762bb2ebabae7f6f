/*
 * Dialog that lists either organisations or projects from the local database, records the tapped
 * one in AppPreference, and then hands control back to the activity given through
 * setResultActivity. Both modes share one list and one click path. The item list built here is
 * kept and indexed by the tapped position, so names and items stay aligned. setResultActivity must
 * be called before any tap, because both branches call back into that activity.
 */
package com.solrimex.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.ui.activity.IbcmHomeScreen;
import com.solrimex.android.preference.AppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's organisations (argument is_project false) or the projects of the chosen
 * organisation (is_project true) and stores the one tapped in AppPreference. Choosing an
 * organisation fetches its projects and opens the project list; choosing a project downloads its
 * data through the header refresh.
 */
public class CustomDialogNew extends DialogFragment {

    private BaseNavigationActivity resultActivity;

    public void setResultActivity(BaseNavigationActivity resultActivity) {
        this.resultActivity = resultActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_list, container, false);
        // Arguments must be set before the dialog is shown; without them getArguments() returns
        // null and this line throws.
        boolean isProject = getArguments().getBoolean("is_project");
        AppPreference appPreference = AppPreference.getInstance(getContext());
        DatabaseManager manager = DatabaseManager.getInstance(getContext());
        // Organisations come back as Project objects as well, so one list type serves both modes;
        // projects are filtered by the user_id argument and the stored business id.
        List<Project> items = isProject
                ? manager.getProjects(getArguments().getString("user_id"), appPreference.getBusinessId())
                : manager.getOrganisation();
        List<String> names = new ArrayList<>();
        for (Project item : items) {
            names.add(item.getName());
        }
        ((TextView) view.findViewById(R.id.select_title)).setText(isProject ? R.string.menu_select_projects : R.string.menu_select_organisations);
        TextView empty = view.findViewById(R.id.select_empty);
        empty.setText(isProject ? R.string.no_project_found : R.string.no_organisation_found);
        ListView list = view.findViewById(R.id.select_list);
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, v, position, id) -> {
            Project item = items.get(position);
            dismiss();
            if (isProject) {
                appPreference.setCurrentProject(item.getProjectId());
                appPreference.setCurrentProjectName(item.getName());
                // Only these two home activities get a visible update; any other
                // BaseNavigationActivity still gets the refresh below.
                if (resultActivity instanceof IbcmHomeScreen) {
                    ((IbcmHomeScreen) resultActivity).setHomeTitle(item.getName());
                } else if (resultActivity instanceof MainActivity) {
                    ((MainActivity) resultActivity).showForms();
                }
                resultActivity.onRefreshClick();
            } else {
                // Example: with business id 5 stored, tapping organisation 7 resets the project to
                // 0 and an empty name, while tapping 5 again keeps the current project.
                if (appPreference.getBusinessId() != item.getProjectId()) {
                    // a project belongs to one organisation
                    appPreference.setCurrentProject(0);
                    appPreference.setCurrentProjectName("");
                }
                // getOrganisation returns each business as a Project: its id in projectId
                appPreference.setBusinessId(item.getProjectId());
                // The image URL is used when present; a null or empty URL falls back to the logo
                // field.
                appPreference.setOrgLogo(TextUtils.isEmpty(item.getImageUrl()) ? item.getLogo() : item.getImageUrl());
                // Moves straight on to choosing a project of the newly chosen organisation.
                resultActivity.openProjectDialog();
            }
        });
        return view;
    }
}
