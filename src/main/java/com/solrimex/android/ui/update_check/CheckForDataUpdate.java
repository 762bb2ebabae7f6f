package com.solrimex.android.ui.update_check;

import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.utils.DialogUtils;

/**
 * Header refresh: downloads what changed on the server since the last sync dates through the
 * activity's own fetchers, one after another (projects, then species of the organisation, then
 * forms and their details of the current project), and tells the listener once all are stored.
 * Each fetcher shows the progress dialog and closes it when done or failed; the next step waits
 * for that close. A step that failed leaves its change flag set, stops the chain, and the fetcher
 * has shown why.
 */
public class CheckForDataUpdate {

    public CheckForDataUpdate(BaseNavigationActivity activity, OnDataDownloadComplete onDataDownloadComplete) {
        AppPreference appPreference = AppPreference.getInstance(activity);
        int userId = appPreference.getUserId();
        int businessId = appPreference.getBusinessId();
        int projectId = appPreference.getCurrentProject();
        appPreference.setProjectChange(userId, true);
        appPreference.setSpeciesChange(businessId, true);
        appPreference.setFormChange(userId, projectId, true);
        activity.fetchProjects(() -> DialogUtils.runWhenProgressClosed(() -> {
            activity.fetchSpecies();
            DialogUtils.runWhenProgressClosed(() -> {
                if (appPreference.getSpeciesChange(businessId)) {
                    return;
                }
                activity.fetchForms();
                DialogUtils.runWhenProgressClosed(() -> {
                    if (!appPreference.getFormChange(userId, projectId)) {
                        onDataDownloadComplete.setOnDataDownloadComplete();
                    }
                });
            });
        }));
    }
}
