/*
 * Builds the IBCM home screen. It sizes two header panels to 32% of the screen height, loads the
 * organisation logo and a second logo, and sends six menu buttons to case creation, review, upload
 * and case list screens. onCreate caches the activity, REST client, database manager and panel
 * height before initialize() reads them, then schedules the pending-task alarm and starts the
 * contact detail update. When the user's project-change flag is set, it asks for storage
 * permission, fetches projects, stores them, clears the flag and, for roles other than 1 and 7,
 * offers the project picker. Starting a new case needs a selected project: an answer record is
 * created, and its id and code are kept in fields for getBundle to pass to the form activity.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.ibcm.helper.PendingTaskNotificationAlarm;
import com.solrimex.android.ibcm.response.CommonListResponse;
import com.solrimex.android.ibcm.response.ContactBean;
import com.solrimex.android.ibcm.response.ContactRequest;
import com.solrimex.android.ibcm.ui.forms.IBCMGroupFragmentActivity;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.ui.activity.CustomDialogNew;
import com.solrimex.android.ui.activity.ProjectCallBean;
import com.solrimex.android.ui.activity.ProjectResponse;
import com.solrimex.android.utils.ContactIssueUtils;
import com.solrimex.android.utils.DateUtils;
import com.solrimex.android.utils.DialogUtils;
import com.solrimex.android.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IbcmHomeScreen extends BaseNavigationActivity
        implements View.OnClickListener {

    private ImageView centerImage;
    /**
     * These are fields so the two targets stay strongly referenced while their downloads run;
     * Picasso keeps only a weak reference to a Target, so a target held only in a local variable
     * could be collected before its bitmap arrives.
     */
    public MyTarget myTarget1, myTarget2;
    private TextView title;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ibcm_home_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields must be set before initialize(), because the project fetch and the picker
        // dialog that it can start use activity, client and manager.
        activity = this;
        client = RestClient.getInstance(activity);
        manager = DatabaseManager.getInstance(activity);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Integer arithmetic gives 32 percent of the display height in pixels; for example, a
        // height of 1920 gives 61440 / 100 = 614.
        measuredHeight = (displaymetrics.heightPixels * 32) / 100;
        initialize();
        // The activity is wrapped in a WeakReference, so the alarm singleton holds it only weakly.
        PendingTaskNotificationAlarm.getInstance(new WeakReference<>(activity)).setAlarmOfPendingTask();
        ContactIssueUtils.startContactDetailUpdateProcess(getApplicationContext());

    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    private void initialize() {
        try {
            // One dialog instance is created here and reused every time openSelectProjectDialog
            // runs.
            customDialogNew = new CustomDialogNew();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar bar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(bar, (ImageView) bar.findViewById(R.id.path_circle));
        bar.setLogo(R.drawable.header_dlogo);
        bar.setTitle("");
        RelativeLayout determine_height = (RelativeLayout) findViewById(R.id.top_rl_height);
        RelativeLayout determine_height_1 = (RelativeLayout) findViewById(R.id.top_rl_height_1);
        // Both header panels get the same computed height, so they line up at 32 percent of the
        // screen.
        ViewGroup.LayoutParams params_height = determine_height.getLayoutParams();
        params_height.height = measuredHeight;
        determine_height.setLayoutParams(params_height);
        ViewGroup.LayoutParams params_height_1 = determine_height_1.getLayoutParams();
        params_height_1.height = measuredHeight;
        determine_height_1.setLayoutParams(params_height_1);
        ImageView wvs_logo = (ImageView) findViewById(R.id.bg_wvs_logo);
        ImageView img_headr = (ImageView) findViewById(R.id.img_headr);
        ImageView bg_wvs_logo = (ImageView) findViewById(R.id.bg_wvs_logo_bg);
        centerImage = (ImageView) findViewById(R.id.bg_wvs_logo_center);

        title = (TextView) findViewById(R.id.home_title);
        title.setText(appPreference.getCurrentProjectName());

        TextView newCaseTxt = (TextView) findViewById(R.id.new_case);
        TextView reviewCaseTxt = (TextView) findViewById(R.id.review_case);
        TextView statisticsTxt = (TextView) findViewById(R.id.statistics);
        TextView notificationTxt = (TextView) findViewById(R.id.notifications);
        TextView uploadTxt = (TextView) findViewById(R.id.upload_data);
        TextView caseListTxt = (TextView) findViewById(R.id.case_list);

        // The logo is loaded straight into the view only when a URL is stored; otherwise the
        // layout's own image stays.
        if (!TextUtils.isEmpty(appPreference.getOrgLogo())) {
            Picasso.get().load(appPreference.getOrgLogo()).into(img_headr);
        }

        // The same logo URL is loaded twice, once for the front view and once for the background
        // view, each through its own target.
        myTarget1 = new MyTarget(this, wvs_logo);
        if (!TextUtils.isEmpty(appPreference.getWvsLogo())) {
            Picasso.get().load(appPreference.getWvsLogo()).into(myTarget1);
        }
        myTarget2 = new MyTarget(this, bg_wvs_logo);
        if (!TextUtils.isEmpty(appPreference.getWvsLogo())) {
            Picasso.get().load(appPreference.getWvsLogo()).into(myTarget2);
        }

        newCaseTxt.setOnClickListener(this);
        notificationTxt.setOnClickListener(this);
        statisticsTxt.setOnClickListener(this);
        reviewCaseTxt.setOnClickListener(this);
        uploadTxt.setOnClickListener(this);
        caseListTxt.setOnClickListener(this);

        // The flag is stored per user id. It is cleared only after a successful project sync, so a
        // denied permission or a failed fetch leaves it set and the sync is tried again on the
        // next creation.
        boolean isProjectChanged = appPreference.getProjectChange(appPreference.getUserId());
        if (isProjectChanged) {
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            fetchProjects();
                        } else {
                            Utils.showToast(getApplicationContext(), getString(R.string.permission_denied, getString(R.string.storage)));
                        }
                    });
        }
    }

    /**
     * Picasso target that puts a loaded bitmap into the ImageView it was given. It is a non-static
     * inner class so it can reach centerImage and the activity's resources.
     */
    public class MyTarget extends View implements Target {

        private ImageView imageView;

        public MyTarget(Context context, ImageView view) {
            super(context);
            imageView = view;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imageView.setImageBitmap(bitmap);
            // The centre image is hidden as soon as either logo load succeeds.
            centerImage.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // On failure the bundled landscape logo is shown and the centre image stays visible.
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.app_logo_landscape));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    public void setHomeTitle(String name) {
        title.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_case:
                // A current project of 0 means none is selected; the user then gets a toast and
                // the project picker instead of a form.
                if (appPreference.getCurrentProject() != 0) {
                    // While the form-change flag is set for this user and business, only a warning
                    // toast is shown and no answer record is created.
                    if (appPreference.getIBCMFormChange(appPreference.getUserId(), appPreference.getBusinessId())) {
                        ToastUtils.showToast(activity, getString(R.string.warning_downlaod_form));
                    } else {
                        // Both values stay null when there is no location fix. Otherwise longitude
                        // comes first, then a space, then latitude, for example "77.59 12.97".
                        String latLong = null, accuracy = null;
                        if (locationUpdateFragment.getLocation() != null) {
                            latLong = (String.valueOf(locationUpdateFragment.getLongitude())
                                    + " " +
                                    String.valueOf(locationUpdateFragment.getLatitude()));
                            accuracy = "" + locationUpdateFragment.getLocation().getAccuracy();
                        }

                        // The returned array holds the answer id at index 0 and the answer code at
                        // index 1. Both are stored in fields because getBundle reads them from
                        // there.
                        String[] answerIdAndCode = ibcmDatabaseManagement.getAnswerIdAndCode(appPreference.getUserId(), appPreference.getCurrentProject(), 2, 0L, "", latLong, accuracy);
                        mAnswerId = answerIdAndCode[0];
                        mAnswerCode = answerIdAndCode[1];
                        Intent intent = new Intent(this, IBCMGroupFragmentActivity.class);
                        // This must come after the two assignments above, because getBundle builds
                        // its extras from mAnswerId and mAnswerCode.
                        Bundle bundle = getBundle(2);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    Utils.showToast(getApplicationContext(), getString(R.string.alert_select_project));
                    openSelectProjectDialog();
                }
                break;
            case R.id.review_case:
                Intent i = new Intent(this, IbcmReviewCasesActivity.class);
                startActivity(i);
                break;
            case R.id.statistics:
                Utils.showToast(getApplicationContext(), getString(R.string.under_development));
                break;
            case R.id.notifications:
                Utils.showToast(getApplicationContext(), getString(R.string.under_development));
                break;
            case R.id.upload_data:
                Intent intent = new Intent(this, IBCMUploadAllData.class);
                startActivity(intent);
                break;
            case R.id.case_list:
                Intent intent2 = new Intent(this, IbcmCaseListHomeScreenActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * The base class fetch runs first, then the IBCM core contacts for the current project are
     * fetched.
     */
    @Override
    public void fetchCoreContact() {
        super.fetchCoreContact();
        fetchIBCMCoreContacts();
    }

    private IbcmHomeScreen activity;
    private RestClient client;
    private DatabaseManager manager;
    private CustomDialogNew customDialogNew;
    private String mAnswerId;
    private String mAnswerCode;
    private int measuredHeight;

    /**
     * Posts the current project id. A status of 1 means success and the returned list is written
     * to the local database; any other status, or a network failure, only shows a toast.
     */
    private void fetchIBCMCoreContacts() {
        ContactRequest contactRequest = new ContactRequest();
        contactRequest.setProjectId(appPreference.getCurrentProject());

        client.getApiService().getIbcmCoreContactDetails(contactRequest, new Callback<CommonListResponse<ContactBean>>() {
            @Override
            public void success(CommonListResponse<ContactBean> commonListResponse, Response response) {
                if (commonListResponse.getStatus() == 1) {
                    ibcmDatabaseManagement.insertIBCMCoreContact(commonListResponse.getList());
                } else {
                    ToastUtils.showToast(activity, "Unable to get contacts");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("ToastUtils", "fetchIBCMCoreContacts");
                ToastUtils.showToast(activity, error.getLocalizedMessage());
            }
        });

    }

    /**
     * Sends the user's last project sync date and user id while a progress dialog is shown. Each
     * outcome closes it: an error toast for status 0 or a network failure, otherwise a database
     * insert or update whose callback finishes the sync.
     */
    private void fetchProjects() {
        ProjectCallBean callBean = new ProjectCallBean();
        // The last sync date is looked up with the user id converted to a string key.
        callBean.setSyncDate(appPreference.getProjectLastSyncDate(appPreference.getUserId() + ""));
        callBean.setUserId(appPreference.getUserId());
        DialogUtils.displayProgress(activity);
        client.getApiService().getProjects(callBean, new Callback<ProjectResponse>() {
            @Override
            public void success(ProjectResponse projectResponse, Response response) {
                if (projectResponse.getStatus() == 0) {
                    DialogUtils.closeProgress();
                    Log.e("ToastUtils", "fetchProjects");
                    ToastUtils.showToast(activity, projectResponse.getMessage());
                } else {
                    manager.insertOrUpdateProjects(appPreference.getUserId(), projectResponse.getProjects(), new DatabaseManager.getFormsCompleted() {
                        @Override
                        public void getFormsList(List<Integer> formIds) {
                            DialogUtils.closeProgress();
                            // The sync time and the cleared project-change flag are saved only
                            // after the database write has finished. A database exception leaves
                            // both as they were.
                            appPreference.setCurrentSyncProjectDate(appPreference.getUserId(), DateUtils.currentTimeToUTC());
                            appPreference.setProjectChange(appPreference.getUserId(), false);
                            // Roles 1 and 7 only get a log line here; every other role is offered
                            // the project picker.
                            if (appPreference.getRoleId() == 1 || appPreference.getRoleId() == 7) {
                                Log.e("openSelectProjectDialog", "RoleId => " + appPreference.getRoleId());
                            } else {
                                openSelectProjectDialog();
                            }
                        }

                        @Override
                        public void getException(Throwable e) {
                            DialogUtils.closeProgress();
                            Log.e("ToastUtils", "fetchProjects");
                            ToastUtils.showToast(activity, e.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                Log.e("ToastUtils", "fetchProjects");
                ToastUtils.showToast(activity, error.getLocalizedMessage());
            }
        });
    }

    /**
     * Asks for storage permission each time it is called. When permission is granted, it sets up
     * the shared dialog with the user id and project mode. It shows the dialog only if no project
     * is selected and the dialog is neither added nor visible, so repeated calls do not stack
     * copies.
     */
    private void openSelectProjectDialog() {
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", "" + appPreference.getUserId());
                        bundle.putBoolean("is_project", true);
                        customDialogNew.setResultActivity(activity);
                        customDialogNew.setArguments(bundle);
                        try {
                            if (appPreference.getCurrentProject() == 0 && !customDialogNew.isAdded() && !customDialogNew.isVisible()) {
                                customDialogNew.show(getSupportFragmentManager(), "dialog projects");
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.showToast(getApplicationContext(), getString(R.string.permission_denied, getString(R.string.storage)));
                    }
                });
    }

    /**
     * The answer id is kept as a string and converted with Integer.parseInt here. The form is
     * opened as a new, non-review SimpleForm for the given form id.
     */
    private Bundle getBundle(int formId) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", appPreference.getUserId());
        bundle.putInt("formId", formId);
        bundle.putInt("answerId", Integer.parseInt(mAnswerId));
        bundle.putString("answer_code", mAnswerCode);
        bundle.putBoolean("review", false);
        bundle.putString("form_type", "SimpleForm");
        return bundle;
    }
}
