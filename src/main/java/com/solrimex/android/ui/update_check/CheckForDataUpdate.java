package com.solrimex.android.ui.update_check;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.http.client.ApiService;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.response.CommonListResponse;
import com.solrimex.android.ibcm.response.Detail;
import com.solrimex.android.ibcm.response.Form;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.ui.activity.FormCallBean;
import com.solrimex.android.ui.activity.FormDetailCallBean;
import com.solrimex.android.utils.DateUtils;
import com.solrimex.android.utils.DialogUtils;
import com.solrimex.android.utils.ToastUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Header refresh: downloads what changed on the server since the last sync dates through the
 * activity's own fetchers, one after another (projects, then species of the organisation, then
 * forms and their details of the current project, then for role 9 the IBCM forms and their
 * details), and tells the listener once all are stored.
 * Each fetcher shows the progress dialog and closes it when done or failed; the next step waits
 * for that close. A step that failed leaves its change flag set, stops the chain, and the fetcher
 * has shown why.
 */
public class CheckForDataUpdate {

    private final BaseNavigationActivity activity;
    private final AppPreference appPreference;
    private final ApiService api;
    private final IBCMDatabaseManagement database;
    private final int userId;
    private final int businessId;

    public CheckForDataUpdate(BaseNavigationActivity activity, OnDataDownloadComplete onDataDownloadComplete) {
        this.activity = activity;
        appPreference = AppPreference.getInstance(activity);
        api = RestClient.getInstance(activity).getApiService();
        database = IBCMDatabaseManagement.getInstance(DatabaseManager.getInstance(activity).getDb());
        userId = appPreference.getUserId();
        businessId = appPreference.getBusinessId();
        int projectId = appPreference.getCurrentProject();
        boolean ibcm = appPreference.getRoleId() == 9;
        appPreference.setProjectChange(userId, true);
        appPreference.setSpeciesChange(businessId, true);
        appPreference.setFormChange(userId, projectId, true);
        if (ibcm) {
            appPreference.setIBCMFormChange(userId, businessId, true);
        }
        activity.fetchProjects(() -> DialogUtils.runWhenProgressClosed(() -> {
            activity.fetchSpecies();
            DialogUtils.runWhenProgressClosed(() -> {
                if (appPreference.getSpeciesChange(businessId)) {
                    return;
                }
                activity.fetchForms();
                DialogUtils.runWhenProgressClosed(() -> {
                    if (appPreference.getFormChange(userId, projectId)) {
                        return;
                    }
                    if (!ibcm) {
                        onDataDownloadComplete.setOnDataDownloadComplete();
                        return;
                    }
                    fetchIbcmForms();
                    DialogUtils.runWhenProgressClosed(() -> {
                        if (!appPreference.getIBCMFormChange(userId, businessId)) {
                            onDataDownloadComplete.setOnDataDownloadComplete();
                        }
                    });
                });
            });
        }));
    }

    /** The IBCM forms changed since the last IBCM sync, stored, then each one's questions. */
    private void fetchIbcmForms() {
        FormCallBean formCallBean = new FormCallBean();
        formCallBean.setSyncDate(appPreference.getIBCMFormSyncDate(userId, businessId));
        formCallBean.setProjectId(appPreference.getCurrentProject());
        DialogUtils.displayProgress(activity);
        api.getIbcmForms(formCallBean, new Callback<CommonListResponse<Form>>() {
            @Override
            public void success(CommonListResponse<Form> forms, Response response) {
                if (forms.getStatus() != 1) {
                    failed(activity.getString(R.string.warning_downlaod_form));
                } else {
                    fetchIbcmFormDetails(database.insertOrUpdateIBCMForms(forms.getList(), userId), 0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                failed(error.getLocalizedMessage());
            }
        });
    }

    /** Fetches the questions of formIds[index] and then of the next form; clears the flag after the last. */
    private void fetchIbcmFormDetails(List<Integer> formIds, int index) {
        if (index == formIds.size()) {
            appPreference.setIBCMFormSyncDate(userId, businessId, DateUtils.currentTimeToUTC());
            appPreference.setIBCMFormChange(userId, businessId, false);
            DialogUtils.closeProgress();
            return;
        }
        FormDetailCallBean formDetailCallBean = new FormDetailCallBean();
        formDetailCallBean.setSyncDate(appPreference.getIBCMFormSyncDate(userId, businessId));
        formDetailCallBean.setFormId(formIds.get(index));
        formDetailCallBean.setBusinessId(businessId);
        api.getIbcmFormDetails(formDetailCallBean, new Callback<CommonListResponse<Detail>>() {
            @Override
            public void success(CommonListResponse<Detail> details, Response response) {
                if (details.getStatus() != 1) {
                    failed(activity.getString(R.string.warning_downlaod_form));
                } else {
                    database.insertOrUpdateIBCMFormDetails(details.getList(), businessId);
                    fetchIbcmFormDetails(formIds, index + 1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                failed(error.getLocalizedMessage());
            }
        });
    }

    private void failed(String message) {
        DialogUtils.closeProgress();
        ToastUtils.showToast(activity, message);
    }
}
