/*
 * Base activity that wraps each subclass screen in a shared shell with a right-side navigation
 * drawer and toolbar, and runs the drawer's menu actions: logout, encrypted backup, paged restore,
 * data upload, image upload, organisation or project selection, path tracker toggling and RFID
 * scanner attachment. Uploads are callback chains: answers go five per request, then all path
 * trackers, while images go one file per request. The RFID part drives Bluetooth discovery,
 * bonding, a profile check and timer-driven retries, and keeps its state in instance flags plus
 * the "user" shared preferences. onCreate must build the preference, database and REST helpers
 * before setContentView, because the drawer header reads from them, and it asks for location
 * permission so location updates can start.
 */
package com.solrimex.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.solrimex.android.MyApplication;
import com.solrimex.android.MyBluetoothConnectionTimer;
import com.solrimex.android.MyBluetoothSocketConnTimer;
import com.solrimex.android.MyBluetoothTimerTask;
import com.solrimex.android.R;
import com.solrimex.android.bluetooth_setting.BluetoothCall;
import com.solrimex.android.bluetooth_setting.BluetoothDeviceReceiver;
import com.solrimex.android.bluetooth_setting.BluetoothProfileDisconnectListener;
import com.solrimex.android.bluetooth_setting.MyAlertDevices;
import com.solrimex.android.bluetooth_setting.ProfileConnection;
import com.solrimex.android.bluetooth_setting.ProfileDisconnection;
import com.solrimex.android.bluetoothconn.BluetoothDeviceProfile;
import com.solrimex.android.bluetoothconn.CheckForDeviceProfile;
import com.solrimex.android.bluetoothconn.RFCommSecure;
import com.solrimex.android.database.AnswerFormBean;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.http.response.UploadFileList;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.ibcm.ui.activity.IBCMReviewDataHandler;
import com.solrimex.android.ibcm.ui.activity.IbcmHomeScreen;
import com.solrimex.android.junk.databse.AnswerDetails;
import com.solrimex.android.junk.databse.DatabaseManager;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.junk.dynamic_views.ViewRfid;
import com.solrimex.android.kml.InterfaceProjectRegion;
import com.solrimex.android.kml.MyRunnableMap;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.model.PathTrackerRestoreResponce;
import com.solrimex.android.model.RestoreResponce;
import com.solrimex.android.model.UploadFileResponce;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.helper.ToolbarColorizeHelper;
import com.solrimex.android.ui.update_check.CheckForDataUpdate;
import com.solrimex.android.ui.update_check.OnDataDownloadComplete;
import com.solrimex.android.ui.view.GillSansTextView;
import com.solrimex.android.usbconnection.UsbConnCallback;
import com.solrimex.android.usbconnection.UsbDeviceReceiver;
import com.solrimex.android.utils.DateUtils;
import com.solrimex.android.utils.DialogUtils;
import com.solrimex.android.utils.ImageUtils;
import com.solrimex.android.utils.LocationUpdateFragment;
import com.solrimex.android.utils.ToastUtils;
import com.solrimex.android.utils.crypto.AESResultReceiver;
import com.solrimex.android.utils.crypto.Crayptography;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Abstract base for drawer screens. A subclass supplies its body layout through
 * getLayoutResourceId and can override useToolbar, useNavDrawer, fetchCoreContact and
 * makeDeletVisible. As the listener for drawer items, profile checks, KML loading and location
 * settings results, it receives those callbacks directly.
 */
public abstract class BaseNavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        BluetoothDeviceProfile, InterfaceProjectRegion, ResultCallback<LocationSettingsResult> {
    /**
     * Delay before a selected drawer action runs, so the close animation started in
     * onNavigationItemSelected is not interrupted by a new screen or dialog.
     */
    private static final long DRAWER_CLOSE_DELAY_MS = 250;
    /**
     * Bundle key under which onSaveInstanceState stores the last selected drawer item; onCreate
     * reads it back.
     */
    private static final String NAV_ITEM_ID = "navItemId";
    /**
     * Handler created on the thread that builds the activity, which is the main thread, so posted
     * drawer actions run there.
     */
    private final Handler mDrawerActionHandler = new Handler();
    public DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Id of the last drawer item chosen. The delayed runnable in onNavigationItemSelected switches
     * on this field.
     */
    private int mNavItemId = R.id.path_tracker;
    /**
     * Flag shared by the two restore chains. The first chain to reach its last page sets it, and
     * the second one sees it set, closes the progress dialog and shows the restored message.
     */
    private boolean checkfirst = false;
    public LocationUpdateFragment locationUpdateFragment;
    /**
     * Next page to request in the form restore chain; reset to 1 before each restore.
     */
    int pageCountForForm = 1;
    /**
     * Next page to request in the tracker restore chain; set to 1 together with pageCountForForm
     * before each restore.
     */
    int pageCountForTracker;
    private RestClient client;
    private ImageView pathCircle;
    /**
     * Number of form detail requests still waiting for a successful response. fetchForms sets it
     * and fetchQuestionAnswers counts it down; reaching zero ends the form refresh.
     */
    private int formServiceCount;
    private CustomDialogNew customDialogNew;
    /**
     * Header label that shows the last data refresh time. It is updated after onRefreshClick and
     * after a form refresh finishes.
     */
    public GillSansTextView txtLastRefreshed;
    /**
     * Last refresh timestamp as stored in preferences, kept per user and project and converted for
     * display by DateUtils.
     */
    private String lastRefreshed;
    protected Toolbar toolbar;
    public ImageView refreshService;
    private Context context;
    private FrameLayout lay_container;
    protected IBCMDatabaseManagement ibcmDatabaseManagement;
    private NavigationView navigationView;

    private DatabaseManager junDatabaseManager;
    /**
     * Page count reported by the latest form restore response; more pages are requested while it
     * exceeds pageCountForForm.
     */
    private int totalPageCountForForm;
    /**
     * Page count reported by the latest tracker restore response, compared against
     * pageCountForTracker.
     */
    private int totalPageCountForTracker;
    /**
     * When true, onCreate does not call setContentView itself, so the subclass must call
     * haveToSetContentView(true) before super.onCreate and inflate its layout later.
     */
    private boolean haveToSetContentView;
    /**
     * The select_projects drawer item, kept so openProjectDialog can trigger it programmatically;
     * null until setUpNavigationDrawer runs.
     */
    MenuItem projectItem;
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Request code that ties the location settings resolution dialog started in onResult to the
     * matching branch of onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 17;
    protected RxPermissions rxPermissions;
    private UsbDeviceReceiver usbDeviceReceiver;
    private BluetoothSocket socket;
    MyAlert myAlert;
    /**
     * True while a scanner connection attempt is in progress. Several reset paths cancel timers
     * only when it is set.
     */
    private boolean isRunning;
    private ViewRfid rfidClass;
    private BluetoothAdapter bluetoothAdapter;
    private boolean isConnected;
    /**
     * Set by connectDevice just before showMyAlertList. When set, showMyAlertList checks whether
     * Bluetooth is enabled before searching; it is cleared again after every showMyAlertList call.
     */
    private boolean deviceBluetoothCache;
    /**
     * True while a scanner search or connection flow is active. Most device callbacks
     * (showMyAlertList, blOn, deviceBonded, deviceNotBonded) do nothing unless it is set.
     */
    private boolean isRfidDetected;
    /**
     * One-shot completion callback for uploadAllUnSyncData; sendStatusSyncData calls it once and
     * then clears it.
     */
    private StatusSyncData listener;
    /**
     * Set by deviceConnected when a connection made during an initial attempt completes; read
     * through isConnHID.
     */
    private boolean connHID;
    /**
     * Set by deviceConnected when the connection was made over the socket path started by
     * makeConnectionViaSocket; read through isConnSocket.
     */
    private boolean connSocket;
    /**
     * Marks a socket connection attempt in progress. deviceConnected uses it to choose socket mode
     * over HID mode.
     */
    private boolean reConnSock;
    private boolean initialConn;

    private MyBluetoothTimerTask myBTimerTask;
    private MyAlertDevices myAlertDevices;
    protected AppPreference appPreference;
    private BluetoothDeviceReceiver bluetoothDeviceReceiver;
    private BluetoothDevice deviceToConnect;
    private ProfileConnection profileConnection;
    private BluetoothCall bluetoothCall;
    private ProfileDisconnection profileDisconnection;
    /**
     * Connection timer that is cancelled on every disconnect or reset path. setDefaults drops the
     * reference without cancelling it.
     */
    private MyBluetoothConnectionTimer MyBConnTimer;

    private MyBluetoothSocketConnTimer myBSocketConnTimer;
    public com.solrimex.android.database.DatabaseManager manager;
    /**
     * Discovery period in milliseconds for the scanner search timer: 20000 for a fresh search and
     * 60000 when reconnecting to a stored scanner. Being static, the value is shared by every
     * instance of every subclass.
     */
    private static int DISCOVERY_INTERVAL = 20000;
    /**
     * The path_tracker drawer item, looked up in setUpNavigationDrawer and hidden there for role
     * 9.
     */
    public MenuItem startStopPathTrackerMenuItem;
    private View activityBaseView;
    MenuItem uploadImageBage;
    /**
     * Reused buffer in makeResponse that collects a leading-comma list of synced ids or tracker
     * names; it is cleared at the start of each response.
     */
    private StringBuilder stringBuilder;
    /**
     * Path trackers sent in the last path sync request; makeResponse matches server results
     * against this list.
     */
    private PathJson<PathTracker> pathJson;
    /**
     * Every answer to upload in the current run, parents and their child-form answers together;
     * packets of five are cut from this list.
     */
    private AnswersJson<AnswerFormBean> answerToSync;
    /**
     * Start offset in answerToSync of the next packet. It moves forward by 5 only after a full
     * packet has been cut.
     */
    private int packetNumber;
    /**
     * Number of packets in the current run: the answer count divided by 5, rounded up.
     */
    private int numberOfPackets;
    /**
     * The packet currently in flight; makeResponse matches server results against its answers.
     */
    private AnswersJson<AnswerFormBean> answersJsonInChunk;
    /**
     * Packets already answered, whether they succeeded or not. Reset to 0 at the start of each
     * upload run.
     */
    private int packetsHandled = 0;

    /**
     * Layout of the subclass screen; setContentView inflates it into the container inside the
     * drawer shell.
     */
    protected abstract int getLayoutResourceId();

    /**
     * Callback for callers of uploadAllUnSyncData. It gets true when the run reaches the end of
     * the path tracker step, and false when a request fails or the path tracker step reports an
     * error.
     */
    public interface StatusSyncData {
        void syncStatus(boolean s);
    }

    /**
     * Must be called before super.onCreate to have any effect, since onCreate reads the flag.
     */
    protected void haveToSetContentView(boolean haveToSetContentView) {
        this.haveToSetContentView = haveToSetContentView;

    }

    /**
     * Empty hook that onRefreshClick calls after a data refresh completes; subclasses override it
     * to reload their own data.
     */
    public void fetchCoreContact() {
    }

    /**
     * Empty hook for subclasses.
     */
    public void makeDeletVisible() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The app database manager is created first, because the other two database helpers below
        // are built on its database handle.
        manager = com.solrimex.android.database.DatabaseManager.getInstance(this);
        locationUpdateFragment = LocationUpdateFragment.getLocationUpdateInstance(getApplicationContext(), savedInstanceState);
        rxPermissions = new RxPermissions(this);
        junDatabaseManager = DatabaseManager.getInstance(manager.getDb());
        ibcmDatabaseManagement = IBCMDatabaseManagement.getInstance(manager.getDb());
        stringBuilder = new StringBuilder();
        // CustomDialogNew is a single fragment instance reused for both the organisation and the
        // project picker; if construction throws, the field stays null.
        try {
            customDialogNew = new CustomDialogNew();
        } catch (Exception e) {
            e.printStackTrace();
        }
        myAlert = new MyAlert(context);
        appPreference = AppPreference.getInstance(context);
        // Skipped when a subclass asked to set its content view itself through
        // haveToSetContentView(true).
        if (!haveToSetContentView)
            setContentView(getLayoutResourceId());
        // A fresh start always selects path_tracker; a recreated activity gets back the item saved
        // in onSaveInstanceState.
        if (savedInstanceState == null) {
            mNavItemId = R.id.path_tracker;
        } else {
            mNavItemId = savedInstanceState.getInt(NAV_ITEM_ID);
        }

        client = RestClient.getInstance(this);

        // getDefaultAdapter returns null on devices without Bluetooth, in which case the field
        // stays null and the RFID methods that use it would have no adapter.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            setBluetoothAdapter(bluetoothAdapter);
        }

        // The receiver gets adapter state, device found, bond state and connection state
        // broadcasts. It is registered for the whole life of the activity and unregistered in
        // onDestroy.
        bluetoothDeviceReceiver = new BluetoothDeviceReceiver();
        IntentFilter filter1 = new IntentFilter();

        filter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter1.addAction(BluetoothDevice.ACTION_FOUND);
        filter1.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter1.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(bluetoothDeviceReceiver, filter1);

        profileConnection = new ProfileConnection(this);
        bluetoothCall = new BluetoothCall(this);

        // Asks for location permission on every creation; the result callback starts location
        // updates when permission is granted.
        requestPermissions();
    }

    /**
     * Preference file that holds the RFID scanner state under rfid_connected, rfid_device_name and
     * rfid_device_mac.
     */
    private SharedPreferences initSharedPreferences() {
        return getSharedPreferences("user", MODE_PRIVATE);
    }

    public View getActivityBaseView() {
        return activityBaseView;
    }

    @Override
    public void setContentView(int layoutResID) {
        mDrawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        lay_container = (FrameLayout) mDrawerLayout.findViewById(R.id.lay_container);
        // findViewById also matches the view it is called on, so this works whether drawer_layout
        // is the inflated root or nested inside it; the framework is then given this drawer view.
        mDrawerLayout = (DrawerLayout) mDrawerLayout.findViewById(R.id.drawer_layout);
        CardView baseLayout = (CardView) mDrawerLayout.findViewById(R.id.main_layout);
        toolbar = (Toolbar) mDrawerLayout.findViewById(R.id.toolBar);
        pathCircle = (ImageView) mDrawerLayout.findViewById(R.id.path_circle);
        navigationView = (NavigationView) mDrawerLayout.findViewById(R.id.navigation);
        View headerView = getLayoutInflater().inflate(R.layout.drawer_header_2, null);
        CardView coreHeader = headerView.findViewById(R.id.cardView);
        ImageView imgProfile = headerView.findViewById(R.id.img_profile);
        refreshService = headerView.findViewById(R.id.refresh);
        GillSansTextView txtRefresh = headerView.findViewById(R.id.txt_refresh);
        txtLastRefreshed = headerView.findViewById(R.id.txt_last_refreshed);

        // Sync dates are stored per user and project, so switching project changes which timestamp
        // the header shows.
        lastRefreshed = appPreference.getDataChangeSyncDate("" + appPreference.getUserId(), "" + appPreference.getCurrentProject());
        txtLastRefreshed.setText(DateUtils.convertDateFormatToDisplayLastRefreshedDateFormat(lastRefreshed));

        GillSansTextView tvVersionName = headerView.findViewById(R.id.version_number);
        // The version label is simply left unset if the package lookup fails.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            tvVersionName.setText("Build : " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView txtUserName = (TextView) headerView.findViewById(R.id.txt_user_name);
        ImageView imgEdit = headerView.findViewById(R.id.img_edit_profile);

        // Opens RegisterActivity in edit mode for the current user's profile.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        });

        // Tapping anywhere on the header card runs the same data refresh as onRefreshClick.
        coreHeader.setOnClickListener((View v) -> {
            onRefreshClick();
        });


        ImageUtils.loadImageWithPicasso(imgProfile, appPreference.getProfilePic(), true);
        txtUserName.setText(appPreference.getUserName());
        navigationView.addHeaderView(headerView);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        headerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Header height is 200 dp turned into pixels; on a screen with density 2.0 that is 400 px.
        headerView.getLayoutParams().height = (int) (200 * metrics.density);

        navigationView.setItemIconTintList(null);

        // Inflating with a null parent drops the root's layout_ attributes, so the view takes the
        // default layout params of the FrameLayout it is added to.
        activityBaseView = getLayoutInflater().inflate(layoutResID, null);

        lay_container.addView(activityBaseView);

        super.setContentView(mDrawerLayout);

        // Screens that opt out of the toolbar hide the whole main_layout card that holds it, and
        // setUpNavigationDrawer is not run from here.
        if (useToolbar()) {
            setToolBar(toolbar, pathCircle);
        } else {
            baseLayout.setVisibility(View.GONE);
        }

        // A locked-closed drawer cannot be swiped open. setUpNavigationDrawer also locks it, so in
        // both cases it opens only through the action_menu toolbar button.
        if (!useNavDrawer()) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Registers the USB receiver with the callback. onDestroy unregisters it only when this method
     * has run, since the field is otherwise null.
     */
    public void registerUsbDeviceBroadcast(UsbConnCallback usbConnCallback) {
        usbDeviceReceiver = new UsbDeviceReceiver(usbConnCallback);
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbDeviceReceiver, filter);
    }

    /**
     * Runs a data update check. When it completes, it stores the current UTC time as the project's
     * refresh date, shows it in the header on the UI thread, starts loading the project map on a
     * new thread, closes the progress dialog and calls fetchCoreContact.
     */
    public void onRefreshClick() {
        new CheckForDataUpdate(this, new OnDataDownloadComplete() {
            @Override
            public void setOnDataDownloadComplete() {
                appPreference.setDataChangeSyncDate(appPreference.getUserId(), appPreference.getCurrentProject(), DateUtils.currentTimeToUTC());
                lastRefreshed = appPreference.getDataChangeSyncDate("" + appPreference.getUserId(), "" + appPreference.getCurrentProject());
                runOnUiThread(() -> {
                    txtLastRefreshed.setText(DateUtils.convertDateFormatToDisplayLastRefreshedDateFormat(lastRefreshed));
                });
                MyRunnableMap myRunnableMap = new MyRunnableMap(BaseNavigationActivity.this, String.valueOf(appPreference.getCurrentProject()), false, context);
                new Thread(myRunnableMap).start();
                DialogUtils.closeProgress();
                fetchCoreContact();
            }
        });
    }

    /**
     * Installs the toolbar as the action bar, sets up the drawer, tints the toolbar icons white
     * and shows the path tracker indicator only while the tracker is active.
     */
    protected void setToolBar(final Toolbar toolbar, ImageView pathCircle) {
        this.pathCircle = pathCircle;
        this.toolbar = toolbar;
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Screens with a declared parent activity show an up arrow; the others only show the
            // home icon.
            if (getSupportParentActivityIntent() != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }

        setUpNavigationDrawer();
        ToolbarColorizeHelper.colorizeToolbar(toolbar, Color.WHITE, this);
        if (appPreference.isPathTrackerActive())
            pathCircle.setVisibility(View.VISIBLE);
        else
            pathCircle.setVisibility(View.GONE);

    }

    /**
     * Shows or hides the toolbar indicator that marks a running path tracker.
     */
    public void pathImageVisibility(boolean isShowing) {
        pathCircle.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when the resource id
     * is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Syncs the path tracker drawer title and toolbar indicator with the stored active flag.
     * onResume calls it so changes made on other screens show up here.
     */
    protected void invalidateNavigationDrawer() {
        if (appPreference.isPathTrackerActive()) {
            pathImageVisibility(true);
            navigationView.getMenu().findItem(R.id.path_tracker).setTitle("Stop Path Tracker");
        } else {
            pathImageVisibility(false);
            navigationView.getMenu().findItem(R.id.path_tracker).setTitle("START Path Tracker");
        }
    }

    /**
     * Wires this activity as the drawer item listener, creates the toggle without its hamburger
     * indicator, locks the drawer closed and keeps references to the menu items that other methods
     * change later.
     */
    private void setUpNavigationDrawer() {
        navigationView.setNavigationItemSelectedListener(this);

        invalidateNavigationDrawer();

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // With the indicator disabled, the toolbar's action_menu item is the only way to open the
        // drawer.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mDrawerToggle.syncState();

        projectItem = navigationView.getMenu().findItem(R.id.select_projects);
        uploadImageBage = navigationView.getMenu().findItem(R.id.upload_images);

        MenuItem orgItem = navigationView.getMenu().findItem(R.id.select_organisations);
        startStopPathTrackerMenuItem = navigationView.getMenu().findItem(R.id.path_tracker);

        // Menu visibility by role: roles 1 and 7 see the organisation picker, role 9 loses both
        // the organisation picker and the path tracker item, and every other role loses only the
        // organisation picker.
        int roleId = appPreference.getRoleId();
        switch (roleId) {
            case 1:
                orgItem.setVisible(true);
                break;
            case 7:
                orgItem.setVisible(true);
                break;
            case 9:
                orgItem.setVisible(false);
                startStopPathTrackerMenuItem.setVisible(false);
                break;
            default:
                orgItem.setVisible(false);
                break;
        }

    }

    /**
     * Adds a grey count badge to the Upload Images item. For 12 unsynced images the title becomes
     * the label, three spaces, "12" and a trailing space; both spans cover the last 4 characters,
     * " 12 ", so the badge has one space of padding on each side.
     */
    void initializeCountDrawer() {
        MenuItem menuItemImage = uploadImageBage;
        String upload_images = getResources().getString(R.string.menu_upload_images);
        int unSyncImageCount = manager.getUnSyncImageCount();
        if (unSyncImageCount > 0) {
            String stringToCount = Integer.toString(unSyncImageCount);
            String menuStr = upload_images + "   " + stringToCount + " ";
            SpannableString sColored = new SpannableString(menuStr);
            sColored.setSpan(new BackgroundColorSpan(Color.GRAY), menuStr.length() - (stringToCount.length() + 2), menuStr.length(), 0);
            sColored.setSpan(new ForegroundColorSpan(Color.WHITE), menuStr.length() - (stringToCount.length() + 2), menuStr.length(), 0);
            menuItemImage.setTitle(sColored);
        } else {
            // With no unsynced images, the plain label replaces any earlier badge.
            menuItemImage.setTitle(upload_images);
        }
    }

    @Override
    protected void onDestroy() {

        DialogUtils.closeProgress();
        clearMemory();
        super.onDestroy();

        unregisterReceiver(bluetoothDeviceReceiver);

        if (usbDeviceReceiver != null) {
            unregisterReceiver(usbDeviceReceiver);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearMemory();
    }

    /**
     * Asks the runtime for a collection twice; any exception is only printed.
     */
    private void clearMemory() {
        try {
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationUpdateFragment != null)
            locationUpdateFragment.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            appPreference.setApplicationOpen(true);
            invalidateNavigationDrawer();
            initializeCountDrawer();
            locationUpdateFragment.startUpdate();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        mNavItemId = menuItem.getItemId();

        if (mNavItemId != R.id.logout) {
            menuItem.setChecked(true);
        }

        mDrawerLayout.closeDrawer(GravityCompat.END);

        mDrawerActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (mNavItemId) {
                    // After the user confirms, the server is told about the logout. On success the
                    // stored session is cleared and the launcher opens as a new task; on failure
                    // the user stays signed in and the error is shown.
                    case R.id.logout:
                        DialogUtils.showAlertWithAction(context, null, "Are you sure want to logout?", "Yes", "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DialogUtils.displayProgress(context);
                                client.getApiService().LogOutUser(appPreference.getUserId(), new Callback<RestoreResponce>() {
                                    @Override
                                    public void success(RestoreResponce responce, Response response) {
                                        DialogUtils.closeProgress();
                                        appPreference.logoutUser();
                                        Intent intent = new Intent(context, LauncherActivity.class);
                                        // CLEAR_TASK with NEW_TASK removes every activity of the
                                        // task, so back cannot return to a signed-in screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Log.e("ToastUtils", "LogOutUser");
                                        DialogUtils.closeProgress();
                                        ToastUtils.showToast(context, error.getMessage());
                                    }
                                });

                            }
                        }, null);
                        break;
                    case R.id.backup_data:
                        // Role 9 users get the under-development toast instead of a backup.
                        if (appPreference.getRoleId() != 9) {
                            DialogUtils.displayProgress(context);
                            manager.getBackup(appPreference.getUserId());
                            // The receiver's Handler is bound to the main looper, so results are
                            // delivered on the main thread.
                            AESResultReceiver aesResultReceiver = new AESResultReceiver(new Handler(Looper.getMainLooper()));
                            aesResultReceiver.setReceive(new AESResultReceiver.CryptographyListener() {
                                @Override
                                public void onReceiveResult(int resultCode, Bundle resultData) {
                                    // Progress is closed and the snackbar shown on RESULT_DONE,
                                    // or on RESULT_PROGRESS once extra_data reaches 100.
                                    // RESULT_START is only logged.
                                    if (resultCode == Crayptography.RESULT_START) {
                                        Log.e("Progress", "Start");
                                    }

                                    if (resultCode == Crayptography.RESULT_DONE) {
                                        Log.e("Progress", "Stop");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.closeProgress();
                                                Snackbar.make(lay_container, "Backup Created to WVS/Backup.zip", Snackbar.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    if (resultCode == Crayptography.RESULT_PROGRESS && resultData.getInt("extra_data") >= 100) {
                                        Log.e("Progress-value", "Stop");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.closeProgress();
                                                Snackbar.make(lay_container, "Backup Created to WVS/Backup.zip", Snackbar.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                }
                            });

                            // Encrypts the backup into a zip in the background and reports through
                            // the receiver above; the progress dialog stays up until that receiver
                            // closes it.
                            Crayptography.aesEncryptionToZip(context, aesResultReceiver);
                        } else {
                            Utils.showToast(getApplicationContext(), getString(R.string.under_development));
                        }
                        break;
                    case R.id.restore_data:
                        // Restore is also not offered to role 9.
                        if (appPreference.getRoleId() != 9) {
                            DialogUtils.displayProgress(context);
                            // Both restore chains start together. The progress dialog closes
                            // after both have reached their last page, or when either fails.
                            pageCountForForm = pageCountForTracker = 1;
                            checkfirst = false;
                            restoreFormData(1);
                            restoreTrackingData(1);
                        } else {
                            Utils.showToast(getApplicationContext(), getString(R.string.under_development));
                        }
                        break;
                    case R.id.upload_data:
                        // Role 9 uploads event data through the IBCM handler; all other roles
                        // upload answers and path trackers with no completion callback.
                        if (appPreference.getRoleId() == 9) {
                            uploadAllUnSyncIBCMData();
                        } else {
                            uploadAllUnSyncData(null);
                        }
                        break;
                    case R.id.about_us:
                        Intent intent = new Intent(BaseNavigationActivity.this, AboutUs.class);
                        startActivity(intent);
                        break;
                    case R.id.help:
                        Intent intentHelp = new Intent(BaseNavigationActivity.this, Help.class);
                        startActivity(intentHelp);
                        break;
                    case R.id.user_feedback:
                        Intent feedBackIntent = new Intent(BaseNavigationActivity.this, Feedback.class);
                        startActivity(feedBackIntent);
                        break;
                    case R.id.select_organisations:
                        // Opens the shared picker in organisation mode. The isAdded and isVisible
                        // check keeps the single fragment instance from being shown twice, and
                        // showing after the state is saved throws the caught
                        // IllegalStateException.
                        Bundle bundleOrg = new Bundle();
                        bundleOrg.putString("user_id", "" + appPreference.getUserId());
                        bundleOrg.putBoolean("is_project", false);
                        customDialogNew.setResultActivity(BaseNavigationActivity.this);
                        customDialogNew.setArguments(bundleOrg);
                        try {
                            if (!customDialogNew.isAdded() && !customDialogNew.isVisible())
                                customDialogNew.show(getSupportFragmentManager(), "dialog projects");
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        break;
                    case R.id.select_projects:
                        // The project picker needs storage permission, and it opens only when an
                        // organisation is selected; a business id of 0 shows the
                        // organisation-not-selected toast instead.
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                Bundle bundle = new Bundle();
                                bundle.putString("user_id", "" + appPreference.getUserId());
                                bundle.putBoolean("is_project", true);
                                customDialogNew.setResultActivity(BaseNavigationActivity.this);
                                customDialogNew.setArguments(bundle);
                                try {
                                    if (!customDialogNew.isAdded() && !customDialogNew.isVisible()) {
                                        if (appPreference.getBusinessId() == 0) {
                                            ToastUtils.showToast(context, getString(R.string.organisation_not_selected));
                                        } else {
                                            customDialogNew.show(getSupportFragmentManager(), "dialog projects");
                                        }
                                    }
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, getString(R.string.permission_denied, "Storage"), Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    case R.id.path_tracker:
                        // An empty stored name means no form-linked tracker is running, so the
                        // manual tracker can be toggled. Otherwise an alert names the answer code
                        // whose tracker is running, and nothing is toggled.
                        String answerTrackingCode = appPreference.getAnswerPathTrackerName();
                        if (answerTrackingCode.equals("")) {
                            if (appPreference.isPathTrackerActive()) {
                                menuItem.setTitle("START Path Tracker");
                                pathImageVisibility(false);
                                locationUpdateFragment.stopPathTracker(true);
                            } else {
                                menuItem.setTitle("Stop Path Tracker");
                                pathImageVisibility(true);
                                // A new manual tracker starts from the latest path tracker id in
                                // the database.
                                locationUpdateFragment.startPathTracker(manager.getPathTrackerLatestId());
                            }
                        } else {
                            String runningAnswerCode = manager.getAnswerCodeForRunningPathTracker(appPreference.getAnswerPathTrackerName());
                            DialogUtils.showAlertWithPositiveAction(context, "", context.getString(R.string.running_core_path_tracker_alert, runningAnswerCode), context.getString(R.string.txt_ok), null);
                        }
                        break;

                    case R.id.rfid_connect:
                        onRfidClicked();
                        break;

                    case R.id.upload_images:
                        // Images are uploaded only with storage permission; an error in the
                        // permission stream is shown as a toast.
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                uploadAllImages();
                            } else {
                                Toast.makeText(context, getString(R.string.permission_denied, "Storage"), Toast.LENGTH_SHORT).show();
                            }
                        }, error -> ToastUtils.showToast(BaseNavigationActivity.this, error.getLocalizedMessage()));
                        break;

                }
            }
        }, DRAWER_CLOSE_DELAY_MS);

        return true;
    }

    /**
     * Builds the IBCM upload handler and subscribes it to the unsynced events. When a subscription
     * exists the handler's confirm dialog is shown with it; when none exists a warning toast is
     * shown instead.
     */
    private void uploadAllUnSyncIBCMData() {
        IBCMReviewDataHandler ibcmReviewDataHandler = new IBCMReviewDataHandler(this, client, ibcmDatabaseManagement, appPreference, null);
        Subscription subscription = checkEvent(ibcmReviewDataHandler);
        String message = (subscription != null) ?
                getString(R.string.ibcm_sync_all) :
                getString(R.string.ibcm_sync_warning);

        String title = getString(R.string.ibcm_sync_title);

        if (subscription != null) {
            ibcmReviewDataHandler.showNormDialog(message, title, subscription);
        } else {
            Utils.showToast(this, message);
        }
    }

    /**
     * Emits each stored event whose sync flag is false to the observer, delivering on the io
     * scheduler. Returns null only when the event table is empty; if every event is already
     * synced, a subscription is still returned but emits nothing.
     */
    public Subscription checkEvent(Observer<EventBean> callWebFormApi) {
        List<EventBean> syncEvents = ibcmDatabaseManagement.getAllEventIds();
        if (syncEvents.size() > 0) {
            return Observable.from(syncEvents)
                    .filter(eventBean -> !eventBean.isSync())
                    .observeOn(Schedulers.io())
                    .subscribe(callWebFormApi);
        } else {
            return null;
        }
    }

    /**
     * Copies the app's database file into the cache directory under a name built from the user id
     * and the current time in milliseconds, then uploads that copy as a multipart part. Copy
     * errors are shown as a toast and the upload still starts.
     */
    private void uploadDatabase() {
        File backupDB = null;
        try {
            File sd = context.getCacheDir();
            if (sd.canWrite()) {
                String currentDBPath = "/data/data/" + getPackageName() + "/databases/" + "WVS.sqlite";
                String backupDBPath = "WVS/" + appPreference.getUserId() + "_" + System.currentTimeMillis() + ".sqlite";
                File currentDB = new File(currentDBPath);
                backupDB = new File(sd, backupDBPath);
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }

        } catch (Exception e) {
            ToastUtils.showToast(context, e.getLocalizedMessage());
        }

        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("AnswerImage", new TypedFile("multipart/form-data", backupDB));
        DialogUtils.displayProgress(context);
        client.getApiService().UploadMultipleImages(multipartTypedOutput, new Callback<UploadFileResponce>() {
            @Override
            public void success(UploadFileResponce responce, Response response) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, "Database uploaded to server");
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());
            }
        });
    }

    /**
     * Delivers the result to the current callback at most once; clearing it makes later calls do
     * nothing until uploadAllUnSyncData sets a new one.
     */
    private void sendStatusSyncData(boolean status) {
        if (listener != null) {
            listener.syncStatus(status);
            listener = null;
        }
    }

    /**
     * Collects every unsynced answer of the current user and project with its details and
     * child-form answers, then starts the packet chain. With 12 answers to send, numberOfPackets
     * is ceil(12 / 5) = 3. With none, it is 0 and the chain goes straight to path trackers.
     */
    protected void uploadAllUnSyncData(StatusSyncData statusSyncData) {
        this.listener = statusSyncData;
        packetsHandled = 0;
        DialogUtils.displayProgress(context);
        ArrayList<String> answerIdList = manager.getAllUnSyncAnswerIds(appPreference.getUserId(), appPreference.getCurrentProject());
        answerToSync = new AnswersJson<>();
        List<AnswerFormBean> answerList = new ArrayList<>();
        answerToSync.setUserId(appPreference.getUserId());
        for (int i = 0; i < answerIdList.size(); i++) {
            // Answer ids come back as strings and are parsed to int for every lookup; a
            // non-numeric id would throw NumberFormatException.
            AnswerFormBean answer = manager.getAnswersToSync(appPreference.getUserId(), appPreference.getCurrentProject(), Integer.parseInt(answerIdList.get(i)));
            answer.setAnswerDetailsList(junDatabaseManager.getAllAnswers(Integer.parseInt(answerIdList.get(i))));

            for (AnswerDetails answerDetails :
                    answer.getAnswerDetailsList()) {
                // Any detail with control type 12 or 15 makes the answer carry the count form for
                // its answer id.
                if (answerDetails.getControlTypeId().equals("12") || answerDetails.getControlTypeId().equals("15")) {
                    answer.setCountForm(junDatabaseManager.setCountForm(Integer.parseInt(answerIdList.get(i))));
                }
            }
            answerList.add(answer);
            answerToSync.setAnswer(answerList);
            // Child-form answers of this parent are added to the same outgoing list, so they are
            // counted into numberOfPackets and can fall in a different packet than their parent.
            List<String> allChildFormIds = manager.getAllChildFormIds(answer.getAnswerId());
            List<AnswerFormBean> childAnswerList = junDatabaseManager.getAnswerFromAnswerId(appPreference.getUserId(), appPreference.getCurrentProject(), allChildFormIds.toArray(new String[0]));
            answerToSync.getAnswer().addAll(childAnswerList);
        }

        numberOfPackets = (int) Math.ceil((double) answerToSync.getAnswer().size() / 5);
        packetNumber = 0;

        callSyncApiInPacketOfFive();
    }

    // Sends the pending answers five at a time, then the path trackers.
    private <T> void callSyncApiInPacketOfFive() {
        // The packet progress indicator is updated only when a caller passed a completion
        // callback.
        if (listener != null) {
            DialogUtils.setProgressIndicator(packetsHandled, numberOfPackets);
        }
        // packetsHandled counts packets already handled, whether they succeeded or failed. The
        // chain stops sending answers once it reaches numberOfPackets and then moves to path
        // trackers.
        if (packetsHandled < numberOfPackets) {
            // A full packet takes the five answers from packetNumber on and advances the offset.
            // The last, partial packet takes what remains and leaves the offset unchanged, since
            // packetsHandled then reaches numberOfPackets. With 12 answers: [0,5), [5,10), then 12
            // >= 15 is false, so the third packet is [10,12).
            if (answerToSync.getAnswer().size() >= packetNumber + 5) {
                List<AnswerFormBean> subList = new ArrayList<>(answerToSync.getAnswer().subList(packetNumber, packetNumber + 5));
                answersJsonInChunk = new AnswersJson<>();
                answersJsonInChunk.setAnswer(subList);
                answersJsonInChunk.setUserId(appPreference.getUserId());
                packetNumber = packetNumber + 5;
            } else {
                List<AnswerFormBean> subList = new ArrayList<>(answerToSync.getAnswer().subList(packetNumber, answerToSync.getAnswer().size()));
                answersJsonInChunk = new AnswersJson<>();
                answersJsonInChunk.setAnswer(subList);
                answersJsonInChunk.setUserId(appPreference.getUserId());
            }

            // An empty packet gives a null list and skips the image rewrite; the unchecked cast to
            // List<T> only serves the instanceof check below.
            List<T> list = answersJsonInChunk.getAnswer().size() > 0 ? (List<T>) answersJsonInChunk.getAnswer() : null;
            if (list != null)
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof AnswerFormBean) {
                        AnswerFormBean answerFormBean = (AnswerFormBean) list.get(i);
                        for (int j = 0; j < answerFormBean.getAnswerDetailsList().size(); j++) {
                            AnswerDetails answerDetails = answerFormBean.getAnswerDetailsList().get(j);
                            // Image answers are sent as a comma-separated list of file names
                            if (answerDetails.getControlTypeId().equals("5")) {
                                try {
                                    // Each array element is a JSON object string whose "i" value
                                    // is a path; only the part after the last slash is kept.
                                    // Elements "{"i":"/d/a.jpg"}" and "{"i":"/d/b.jpg"}" become
                                    // "a.jpg,b.jpg". On a JSONException the text is left as it
                                    // was.
                                    JSONArray imageNameArray = new JSONArray(answerDetails.getAnswerText());
                                    String text = "";
                                    for (int k = 0; k < imageNameArray.length(); k++) {
                                        JSONObject object = new JSONObject(imageNameArray.getString(k));
                                        String value = object.getString("i");

                                        if (k == 0) {
                                            text = value.substring(value.lastIndexOf("/") + 1);
                                        } else {
                                            text = text + "," + value.substring(value.lastIndexOf("/") + 1);
                                        }
                                    }
                                    answerDetails.setAnswerText(text);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            // A response with status 1 counts as an accepted packet, and makeResponse then matches
            // per-answer results and moves to the next packet.
            client.getApiService().syncAnswers(answersJsonInChunk, new Callback<UploadOrDeleteResponse>() {
                @Override
                public void success(UploadOrDeleteResponse uploadOrDeleteResponse, Response response) {
                    makeResponse(uploadOrDeleteResponse.getStatus() == 1, true, uploadOrDeleteResponse.getSyncingStatus());
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.showToast(BaseNavigationActivity.this, error.getMessage());
                    DialogUtils.closeProgress();
                    sendStatusSyncData(false);
                }
            });
        } else {
            callPathSyncService();
        }
    }

    /**
     * Handles a sync response for either step, chosen by isAnswer. The answer branch marks matched
     * answers synced and requests the next packet; the path branch marks matched trackers synced
     * and ends the run. stringBuilder is cleared first because both branches collect ids in it.
     */
    private void makeResponse(boolean status, boolean isAnswer, List<UploadOrDeleteBean> syncingStatus) {
        stringBuilder.setLength(0);
        if (!isAnswer) {
            List<PathTracker> syncedPathList = new ArrayList<>();
            // Dismisses the RFID alert if it is showing before the path results are processed.
            if (myAlert.isShowing()) {
                myAlert.dismiss();
            }
            // A failed path sync with trackers pending ends the run with false. A failed status
            // with an empty tracker list falls through and ends the run with true.
            if (!status && pathJson.getPathTrackers().size() > 0) {
                DialogUtils.closeProgress();
                Utils.showToast(context, getString(R.string.sync_error_path_tracker));
                DialogUtils.closeProgress();
                sendStatusSyncData(false);
                return;
            }
            for (UploadOrDeleteBean syncStatus :
                    syncingStatus) {
                for (PathTracker pathTracker :
                        pathJson.getPathTrackers()) {
                    // Trackers match by name and need isSuccess to be exactly "true" in lower
                    // case; answer matching below ignores case.
                    if (pathTracker.getTrackerName().equals(syncStatus.getTrackerName()) && syncStatus.getIsSuccess().equals("true")) {
                        syncedPathList.add(pathTracker);
                        stringBuilder.append("," + pathTracker.getTrackerName());
                        break;
                    }
                }
            }
            // The builder starts every entry with a comma, so length > 1 means at least one match,
            // and substring(1) drops the first comma: ",T1,T2" becomes "T1,T2".
            if (stringBuilder.length() > 1) {
                String trackerNames = stringBuilder.substring(1);
                boolean isSynced = junDatabaseManager.syncAllLocalPath(trackerNames);

                // The partial-sync toast appears only when the local update succeeded and fewer
                // trackers matched than were sent.
                if (isSynced && syncedPathList.size() < pathJson.getPathTrackers().size()) {
                    Utils.showToast(context, "Could not sync all records to server");
                }
            }
            DialogUtils.closeProgress();
            // The run reports true here even when some trackers were not marked synced.
            sendStatusSyncData(true);
        } else {
            List<AnswerFormBean> syncedAnswerList = new ArrayList<>();
            // A failed packet still counts as handled. packetsHandled moves on and the next packet
            // is requested at once, so its answers stay unsynced locally. The toast runs after the
            // next request has been queued.
            if (!status && answersJsonInChunk.getAnswer().size() > 0) {
                packetsHandled++;
                callSyncApiInPacketOfFive();
                Utils.showToast(this, "Unable to sync records");
                return;
            }
            for (UploadOrDeleteBean syncStatus :
                    syncingStatus) {

                for (AnswerFormBean answerFormBean :
                        answersJsonInChunk.getAnswer()) {
                    // Answers match the server result on answer code, but local sync state is
                    // updated by answer id: matching ids 14 and 15 give ",14,15" and then "14,15".
                    if (syncStatus.getAnswerCode().equals(answerFormBean.getAnswerCode())) {
                        if ("true".equalsIgnoreCase(syncStatus.getIsSuccess())) {
                            syncedAnswerList.add(answerFormBean);
                            stringBuilder.append("," + answerFormBean.getAnswerId());
                            break;
                        }
                    }
                }
            }
            if (stringBuilder.length() > 1) {
                String answerId = stringBuilder.substring(1);
                boolean isSynced = junDatabaseManager.syncAllLocalAnswers(answerId);

                // Warns when the local update succeeded but some answers in this packet were not
                // confirmed; those stay unsynced for the next run.
                if (isSynced && syncedAnswerList.size() < answersJsonInChunk.getAnswer().size()) {
                    Utils.showToast(context, "Could not sync all records to server");
                }
            }

            packetsHandled++;
            callSyncApiInPacketOfFive();
        }
    }

    /**
     * Sends every unsynced path tracker of the user across all projects, even when the list is
     * empty, and passes the response to makeResponse in path mode. A transport failure ends the
     * run with false.
     */
    private void callPathSyncService() {
        pathJson = new PathJson<>();
        pathJson.setPathTrackers(manager.getAllUnSyncPath(appPreference.getUserId()));
        pathJson.setUserId(appPreference.getUserId());

        client.getApiService().syncPath(pathJson, new Callback<UploadOrDeleteResponse>() {
            @Override
            public void success(UploadOrDeleteResponse uploadOrDeleteResponse, Response response) {
                makeResponse(uploadOrDeleteResponse.getStatus() == 1, false, uploadOrDeleteResponse.getSyncingStatus());

            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                sendStatusSyncData(false);
            }
        });
    }

    /**
     * Uploads unsynced images one per request, starting from the first; an empty list only shows a
     * toast and never opens the progress dialog.
     */
    private void uploadAllImages() {
        List<String> allImages = manager.getAllImages();
        if (allImages.size() == 0) {
            ToastUtils.showToast(context, "No UnSync Image Found");
            return;
        }
        DialogUtils.displayProgress(context);
        index = 0;
        uploadImageAtIndex(allImages);
    }

    /**
     * Position of the image being uploaded; uploadAllImages resets it to 0 before each run.
     */
    int index = 0;

    /**
     * Uploads the image at index as a multipart file after removing every "file:/" substring from
     * the stored path. Each response moves on to the next index or ends the run, so requests never
     * overlap.
     */
    private void uploadImageAtIndex(List<String> allImages) {
        String image = allImages.get(index);
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("AnswerImage", new TypedFile("multipart/form-data", new File(image.replace("file:/", ""))));
        client.getApiService().UploadMultipleImages(multipartTypedOutput, new Callback<UploadFileResponce>() {
            @Override
            public void success(UploadFileResponce responce, Response response) {
                Log.e("index", " : " + index);
                // The badge is refreshed after each response, whatever its entries contained; a
                // transport failure ends the run without refreshing it.
                for (UploadFileList uploadFileList : responce.getResult()) {
                    // Only status 1 marks the file as uploaded. Any other status shows a toast and
                    // leaves the file unsynced; either way the run moves on to the next image.
                    if (uploadFileList.getStatus() == 1) {
                        manager.updateImages(uploadFileList.getFileName());
                        if (index < allImages.size() - 1) {
                            index++;
                            uploadImageAtIndex(allImages);
                        } else {
                            ToastUtils.showToast(context, "Image Uploaded");
                            DialogUtils.closeProgress();
                        }
                    } else {
                        ToastUtils.showToast(context, uploadFileList.getFileName() + " not uploaded");
                        if (index < allImages.size() - 1) {
                            index++;
                            uploadImageAtIndex(allImages);
                        } else {
                            DialogUtils.closeProgress();
                        }
                    }
                }
                initializeCountDrawer();
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_menu:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        locationUpdateFragment.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(NAV_ITEM_ID, mNavItemId);

    }

    /**
     * CLEAR_TOP returns to an existing MainActivity in the task and finishes the activities above
     * it; nothing happens when called from MainActivity itself.
     */
    public void setMainActivityAtTop() {
        if (this instanceof MainActivity)
            return;
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Same as setMainActivityAtTop, but for the IBCM home screen.
     */
    public void setIbcmHomeScreenAtTop() {
        if (this instanceof IbcmHomeScreen)
            return;
        Intent i = new Intent(this, IbcmHomeScreen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    /**
     * Requests form backup pages of 10 for the user and stores each page's answers, then asks for
     * the next page while the reported page count is higher. For a page count of 3 it fetches
     * pages 1, 2 and 3; after page 3 it marks itself finished through checkfirst.
     */
    private void restoreFormData(int page) {
        client.getApiService().restoreFormBackup(appPreference.getUserId(), page, 10, new Callback<RestoreResponce>() {
            @Override
            public void success(RestoreResponce backupResponce, Response response) {
                // A status other than 1, or a transport failure, closes the shared progress dialog
                // even though the tracker chain may still be running.
                if (backupResponce.getStatus() == 1) {
                    manager.restoreAnswerData(backupResponce.getAnswer());
                    totalPageCountForForm = backupResponce.getPageCount();
                    if (totalPageCountForForm > pageCountForForm) {
                        pageCountForForm++;
                        restoreFormData(pageCountForForm);
                    } else {
                        if (!checkfirst) {
                            checkfirst = true;
                        } else {
                            DialogUtils.closeProgress();
                            Snackbar.make(lay_container, "Data Restored..", Snackbar.LENGTH_LONG).show();
                        }

                    }
                } else {
                    DialogUtils.closeProgress();
                    ToastUtils.showToast(context, "Unable to restore backup.");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());
            }
        });

    }

    /**
     * Same paging scheme as restoreFormData, for path tracker backups; it stores each page's
     * trackers for the user and keeps its own page counter.
     */
    private void restoreTrackingData(int page) {
        client.getApiService().restoreTrackerBackup(appPreference.getUserId(), page, 10, new Callback<PathTrackerRestoreResponce>() {
            @Override
            public void success(PathTrackerRestoreResponce backupResponce, Response response) {
                if (backupResponce.getStatus() == 1) {
                    manager.restoreTrackerData(backupResponce.getPathTrackers(), appPreference.getUserId());
                    totalPageCountForTracker = backupResponce.getPageCount();
                    if (totalPageCountForTracker > pageCountForTracker) {
                        pageCountForTracker++;
                        restoreTrackingData(pageCountForTracker);
                    } else {
                        if (!checkfirst) {
                            checkfirst = true;
                        } else {
                            DialogUtils.closeProgress();
                            Snackbar.make(lay_container, "Data Restored..", Snackbar.LENGTH_LONG).show();
                        }

                    }
                } else {
                    DialogUtils.closeProgress();
                    ToastUtils.showToast(context, "Unable to restore backup.");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());
            }
        });
    }

    /**
     * Same set-up as setToolBar for a toolbar the subclass inflates itself, except that the
     * toolbar and path indicator are not stored and the indicator visibility is not changed.
     */
    protected void setNewToolBar(final Toolbar toolbar) {
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (getSupportParentActivityIntent() != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
        setUpNavigationDrawer();
        ToolbarColorizeHelper.colorizeToolbar(toolbar, Color.WHITE, this);
    }

    /**
     * Subclasses return false to lock the drawer closed.
     */
    protected boolean useNavDrawer() {
        return true;
    }

    /**
     * Subclasses return false to hide the toolbar card; setContentView then skips toolbar and
     * drawer set-up.
     */
    protected boolean useToolbar() {
        return true;
    }

    /*****************************Rfid starts*******************************/
    public void onRfidClicked() {
        if (initSharedPreferences().getBoolean("rfid_connected", false)) {
            disconnectDevice();
        } else {
            String storedScannerName = initSharedPreferences().getString("rfid_device_name", null);
            if (storedScannerName != null) {
                connectDevice(false);
            } else {
                myAlert.setDialogListener(new MyAlert.MyAlertListener() {
                    @Override
                    public void onPositiveClick() {
                        connectDevice(false);
                        myAlert.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        myAlert.dismiss();
                    }

                    @Override
                    public void onNeutralClick() {

                    }
                }, false);

                TextView tvMessage = myAlert.showDialogNorm("RFID Scanner", "Got it!", "Dismiss", "This will search for RFID Scanners in order to scan the RFID tag.\nThis will store your scanner's identity you have selected to scan a tag.\nIt usage Bluetooth connection to transfer data from scanner to your device.\nYou should turn this OFF when you have done with all the RFID TAG scanning, so that application can turn the Bluetooth Off to save the battery usage.", false);
                // The message view is made enabled and clickable after showDialogNorm has set its
                // text.
                tvMessage.setEnabled(true);
                tvMessage.setClickable(true);

            }
        }
    }

    /**
     * Finds the public static final INPUT_DEVICE constant on BluetoothProfile by reflection and
     * returns its value, or -1 when no such field exists or reading it fails.
     */
    public int getInputDeviceHiddenConstant() {
        int retval = -1;
        for (Field field : BluetoothProfile.class.getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) &&
                    Modifier.isPublic(mod) &&
                    Modifier.isFinal(mod)) {
                try {
                    String name = field.getName();
                    if (name.equals("INPUT_DEVICE")) {
                        retval = field.getInt(null);
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retval;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    private void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
    }

    /**
     * Connects to a device picked from the paired list: stops discovery and the search timer,
     * starts the profile check and opens the progress dialog. It needs myBTimerTask to have been
     * created by setBluetoothSearchResources, as it cancels it without a null check.
     */
    public void onPairedDeviceClick(BluetoothDevice deviceToConnect) {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (myAlertDevices != null && isRfidDetected) {
            myAlertDevices.resetDeviceList();
        }
        myBTimerTask.cancel();
        makeConnection(deviceToConnect);
        // showProgressDialoga closes any progress dialog already showing, so displayProgress
        // starts from none.
        showProgressDialoga();
        DialogUtils.displayProgress(context);
    }

    /**
     * Forgets the stored scanner, resets the menu title, releases the profile connection, turns
     * Bluetooth off and clears every connection flag and timer.
     */
    public void disconnectDevice() {
        SharedPreferences.Editor ed = initSharedPreferences().edit();

        ed.putBoolean("rfid_connected", false);
        ed.putString("rfid_device_name", "");
        // The MAC is set to null rather than empty, because foundDevice, blOn and setRfidToDefault
        // treat a null MAC as no stored scanner.
        ed.putString("rfid_device_mac", null);
        ed.commit();

        navigationView.getMenu().findItem(R.id.rfid_connect).setTitle("Attach RFID Scanner");

        if (profileDisconnection == null) {
            BluetoothProfileDisconnectListener bluetoothProfileDisconnectListener = new BluetoothProfileDisconnectListener(this);
            profileDisconnection = new ProfileDisconnection(this, bluetoothProfileDisconnectListener);
        }

        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }

            // Uses the profile proxy to release the scanner connection before the adapter is
            // turned off.
            profileDisconnection.makeDisconnectProfileProxy(bluetoothAdapter);

            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
        }
        if (myBTimerTask != null) {
            myBTimerTask.cancel();
        }

        isRfidDetected = false;
        isConnected = false;
        isRunning = false;
        connHID = false;
        connSocket = false;
        reConnSock = false;
        initialConn = false;
        deviceBluetoothCache = false;

        if (MyBConnTimer != null) {
            MyBConnTimer.cancel();
        }

    }

    /**
     * With paired true and no connection yet, asks for the profile proxy and connects to
     * deviceToConnect on a background thread; when already connected it only clears the flag. With
     * paired false it runs the disconnect handling for deviceToConnect.
     */
    public void makeConnection(boolean paired) {
        if (paired) {
            if (!isConnected) {

                AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        profileConnection.getProfileProxyAndMakeConnection(deviceToConnect);
                        return null;
                    }
                };

                asyncTask.execute();

            } else {
                isConnected = false;
            }
        } else {
            deviceDisconnected(deviceToConnect);
        }
    }

    /**
     * Stores the device for the boolean overload and asks CheckForDeviceProfile to look at the
     * device's profiles. For a device with a serial port the check ends in hasSerialPort, which
     * starts the socket connection.
     */
    public void makeConnection(BluetoothDevice deviceToConnect) {
        this.connHID = false;
        this.connSocket = false;
        this.deviceToConnect = deviceToConnect;
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (myAlertDevices != null && isRfidDetected) {
            myAlertDevices.resetDeviceList();
        }

        CheckForDeviceProfile.getInstance(this).filterRemoteProfile(deviceToConnect);
    }

    /**
     * With the device list dialog present, discovery restarts. Without it, a 60000 ms interval,
     * set by connectDevice(true), gets one more search and drops back to 20000. Any other case
     * stops the search, resets the state and offers Retry, which reconnects to the stored scanner,
     * or Cancel, which forgets it and turns Bluetooth off.
     */
    public void manageRunnable() {
        if (myAlertDevices != null) {
            startSearch();
        } else {

            if (DISCOVERY_INTERVAL == 60000) {
                startSearch();
                DISCOVERY_INTERVAL = 20000;
            } else {

                bluetoothAdapter.cancelDiscovery();
                if (myBTimerTask != null) {
                    myBTimerTask.cancel();
                }

                isRfidDetected = false;
                isConnected = false;
                isRunning = false;
                connHID = false;
                connSocket = false;
                reConnSock = false;
                initialConn = false;
                deviceBluetoothCache = false;

                if (MyBConnTimer != null) {
                    MyBConnTimer.cancel();
                }

                if (myBSocketConnTimer != null && isRunning) {
                    myBSocketConnTimer.cancel();
                    connSocket = false;
                    reConnSock = false;
                    socketConnected(null, null);
                }

                if (MyBConnTimer != null && isRunning) {
                    connHID = false;
                    MyBConnTimer.cancel();
                    initialConn = false;
                }

                myAlert.setDialogListener(new MyAlert.MyAlertListener() {
                    @Override
                    public void onPositiveClick() {
                        showProgressDialoga();
                        connectDevice(true);
                        myAlert.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        myAlert.dismiss();
                        SharedPreferences.Editor ed = initSharedPreferences().edit();
                        ed.putString("rfid_device_mac", null);
                        ed.commit();
                        deviceBluetoothCache = false;
                        if (bluetoothAdapter.isEnabled()) {
                            bluetoothAdapter.disable();
                        }
                    }

                    @Override
                    public void onNeutralClick() {

                    }
                }, false);

                TextView tvMessage = myAlert.showDialogNorm("RFID Scanner", "Retry", "Cancel", "Could not found the RFID Scanner connected previously, Please make sure the Scanner is Turned On and within range.\n\nDo you want to try connecting again?", false);
                tvMessage.setEnabled(true);
                tvMessage.setClickable(true);

            }
        }
    }

    /**
     * Any discovery in progress is cancelled and the device list cleared before a new discovery
     * starts.
     */
    private void startSearch() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        if (myAlertDevices != null && isRfidDetected) {
            myAlertDevices.resetDeviceList();
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Forwards the profile proxy to the disconnection helper; it needs profileDisconnection to
     * have been created by disconnectDevice or connectDevice.
     */
    public void dissOnnServiceConnected(int profileId, BluetoothProfile proxy) {
        profileDisconnection.onServiceConnected(profileId, proxy);
    }

    /**
     * Forwards the proxy loss to the disconnection helper, with the same precondition.
     */
    public void dissOnServiceDisconnected(int profileId) {
        profileDisconnection.onServiceDisconnected(profileId);
    }

    /**
     * Always stores the socket, so socketConnected(null, null) clears it; the device is marked
     * connected only when both arguments are non-null.
     */
    public void socketConnected(BluetoothSocket socket, BluetoothDevice device) {
        this.socket = socket;

        if (socket != null && device != null) {
            deviceConnected(device);
        }
    }

    /**
     * Persists the connected scanner's name and MAC, shows its name in the menu and stops
     * discovery. It then records whether the link came from the socket path or an initial
     * connection, cancels the socket timer and, if a search was active, ends it.
     */
    public void deviceConnected(BluetoothDevice rfidDevice) {
        SharedPreferences.Editor ed = initSharedPreferences().edit();

        ed.putBoolean("rfid_connected", true);
        ed.putString("rfid_device_name", (rfidDevice != null && rfidDevice.getName() != null) ? rfidDevice.getName() : "");
        ed.putString("rfid_device_mac", (rfidDevice != null && rfidDevice.getAddress() != null) ? rfidDevice.getAddress() : "");

        ed.commit();

        navigationView.getMenu().findItem(R.id.rfid_connect).setTitle((rfidDevice != null && rfidDevice.getName() != null) ? rfidDevice.getName() : "");

        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        if (myAlertDevices != null && isRfidDetected) {
            myAlertDevices.resetDeviceList();
        }

        // reConnSock, set by makeConnectionViaSocket, takes priority and selects socket mode;
        // otherwise initialConn selects HID mode. If neither is set, both mode flags keep their
        // values.
        if (this.reConnSock) {
            connHID = false;
            connSocket = true;
            reConnSock = false;
        } else if (this.initialConn) {
            connHID = true;
            connSocket = false;
            initialConn = false;
        }

        if (myBSocketConnTimer != null) {
            myBSocketConnTimer.cancel();
        }

        if (isRfidDetected) {
            isRfidDetected = false;
            isConnected = true;

            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            if (myAlertDevices != null && isRfidDetected) {
                myAlertDevices.resetDeviceList();
            }

            if (myBTimerTask != null) {
                myBTimerTask.cancel();
            }

            if (myAlertDevices != null) {
                myAlertDevices.hideDialog();
            }
            isRunning = false;
            if (MyBConnTimer != null) {
                MyBConnTimer.cancel();
            }
        }
    }

    public void setMyRFIDClass(ViewRfid viewRfid) {
        this.rfidClass = viewRfid;
    }

    public ViewRfid getMyRfidClass() {
        return rfidClass;
    }

    /**
     * Creates the discovery task and a new Timer that runs it at once and then every
     * DISCOVERY_INTERVAL ms. Cancelling myBTimerTask stops the repeats.
     */
    private void setBluetoothSearchResources() {
        myBTimerTask = new MyBluetoothTimerTask(this);
        Timer myBSocketTimer = new Timer();
        myBSocketTimer.scheduleAtFixedRate(myBTimerTask, 0, DISCOVERY_INTERVAL);
    }

    public void socketDissconnected(BluetoothDevice device) {
        deviceDisconnected(device);
    }

    /**
     * Drops both connection timer references without cancelling them, before a new socket attempt
     * replaces the socket timer.
     */
    private void setDefaults() {
        this.MyBConnTimer = null;
        this.myBSocketConnTimer = null;
    }

    /**
     * Closes the progress dialog, or, if the activity is finishing, shows a toast and finishes it.
     */
    public void showProgressDialoga() {

        if (isFinishing()) {
            ToastUtils.showToast(this, "loading problem!");
            finish();
        } else {
            dismissProgressDialog();

        }
    }

    /**
     * Opens an RFCOMM connection to the device in the background through RFCommSecure.
     */
    public void makeMySocketConnection(BluetoothDevice device) {
        RFCommSecure rfCommSecure = new RFCommSecure(device, this, 1);
        rfCommSecure.execute();
    }

    /**
     * Starts bonding with a newly discovered device after stopping discovery and the search timer;
     * like onPairedDeviceClick it needs myBTimerTask to exist.
     */
    public void onAvailDeviceClick(BluetoothDevice deviceToBond) {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (myAlertDevices != null && isRfidDetected) {
            myAlertDevices.resetDeviceList();
        }
        myBTimerTask.cancel();
        bluetoothCall.pairDevice(deviceToBond);
        showProgressDialoga();
        DialogUtils.displayProgress(context);
    }

    /**
     * Marks the scanner disconnected but keeps its MAC, then offers Connect, which searches for
     * the same scanner, or Cancel, which forgets it and turns Bluetooth off, and resets the
     * connection state. If device is null, device.getName() throws, and the catch skips the rest
     * of the reset.
     */
    public void deviceDisconnected(BluetoothDevice device) {
        try {
            SharedPreferences.Editor ed = initSharedPreferences().edit();

            ed.putBoolean("rfid_connected", false);
            ed.putString("rfid_device_name", "");
            ed.commit();
            myAlert.setDialogListener(new MyAlert.MyAlertListener() {
                @Override
                public void onPositiveClick() {
                    showProgressDialoga();
                    connectDevice(true);
                    myAlert.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    myAlert.dismiss();
                    SharedPreferences.Editor ed = initSharedPreferences().edit();
                    ed.putString("rfid_device_mac", null);
                    ed.commit();
                    deviceBluetoothCache = false;
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.disable();
                    }
                }

                @Override
                public void onNeutralClick() {

                }
            }, false);

            TextView tvMessage = myAlert.showDialogNorm("RFID Scanner", "Connect", "Cancel", ((TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName()) + " - RFID scanner is Disconnected.\nPlease make sure that the Scanner is turned on.\n\nDo you want to connect to the same RFID Scanner?"), false);
            tvMessage.setEnabled(true);
            tvMessage.setClickable(true);

            // The socket timer is cancelled only during an active attempt, and the stored socket
            // is cleared through socketConnected(null, null).
            if (myBSocketConnTimer != null && isRunning) {
                myBSocketConnTimer.cancel();
                connSocket = false;
                reConnSock = false;
                socketConnected(null, null);
            }

            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }

            if (MyBConnTimer != null) {
                if (isRunning) {
                    connHID = false;
                    MyBConnTimer.cancel();
                    dismissProgressDialog();
                    initialConn = false;
                }
            }
            dismissProgressDialog();
            isConnected = false;
            isRunning = false;
            isRfidDetected = false;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a scanner search. A stored scanner (true) uses the 60000 ms interval and shows no
     * device list; a new search (false) uses 20000 ms. The profile connection is released first,
     * and after a 500 ms background pause onPostExecute, on the main thread, flags the search
     * active and opens the list or starts discovery.
     */
    public void connectDevice(boolean rfidMacStored) {
        if (rfidMacStored) {
            DISCOVERY_INTERVAL = 60000;
        } else {
            DISCOVERY_INTERVAL = 20000;
        }

        deviceBluetoothCache = false;
        if (profileDisconnection == null) {
            BluetoothProfileDisconnectListener bluetoothProfileDisconnectListener = new BluetoothProfileDisconnectListener(this);
            profileDisconnection = new ProfileDisconnection(this, bluetoothProfileDisconnectListener);
        }
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (myAlertDevices != null) {
            myAlertDevices.hideDialog();
        }
        if (myBTimerTask != null) {
            myBTimerTask.cancel();
        }
        isRfidDetected = false;
        profileDisconnection.makeDisconnectProfileProxy(bluetoothAdapter);

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                deviceBluetoothCache = true;
                isRfidDetected = true;
                showMyAlertList(rfidMacStored);
            }
        };
        asyncTask.execute();
    }

    /**
     * With a non-empty stored MAC, offers to reconnect to that scanner, showing the MAC in the
     * message. Otherwise it asks the user to connect first and clears the connected flag and name.
     * Either way the in-progress state is reset as in deviceDisconnected.
     */
    public void setRfidToDefault() {
        if (initSharedPreferences().getString("rfid_device_mac", null) != null && !TextUtils.isEmpty(initSharedPreferences().getString("rfid_device_mac", null))) {
            myAlert.setDialogListener(new MyAlert.MyAlertListener() {
                @Override
                public void onPositiveClick() {
                    showProgressDialoga();
                    connectDevice(true);
                    myAlert.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    myAlert.dismiss();
                    SharedPreferences.Editor ed = initSharedPreferences().edit();
                    ed.putString("rfid_device_mac", null);
                    ed.commit();
                    deviceBluetoothCache = false;
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.disable();
                    }
                }

                @Override
                public void onNeutralClick() {

                }
            }, false);

            TextView tvMessage = myAlert.showDialogNorm("RFID Scanner", "Connect", "Cancel", (initSharedPreferences().getString("rfid_device_mac", null) + " - RFID scanner is Disconnected.\nPlease make sure that the Scanner is turned on.\n\nDo you want to connect to the same RFID Scanner?"), false);
            tvMessage.setEnabled(true);
            tvMessage.setClickable(true);
        } else {

            ToastUtils.showToast(this, "Please connect scanner first");

            SharedPreferences.Editor ed = initSharedPreferences().edit();

            ed.putBoolean("rfid_connected", false);
            ed.putString("rfid_device_name", "");
            ed.commit();
        }

        if (myBSocketConnTimer != null && isRunning) {
            myBSocketConnTimer.cancel();
            connSocket = false;
            reConnSock = false;
            socketConnected(null, null);
        }

        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        if (MyBConnTimer != null) {
            if (isRunning) {
                connHID = false;
                MyBConnTimer.cancel();
                dismissProgressDialog();
                initialConn = false;
            }
        }
        dismissProgressDialog();
        isConnected = false;
        isRunning = false;
        isRfidDetected = false;
    }

    /**
     * True after a connection made during an initial attempt, as set by deviceConnected.
     */
    public boolean isConnHID() {
        return connHID;
    }

    /**
     * True after a connection made through the socket path.
     */
    public boolean isConnSocket() {
        return connSocket;
    }

    /**
     * Same profile check as makeConnection(BluetoothDevice), but deviceToConnect is not updated,
     * so makeConnection(boolean) still uses the previous device.
     */
    public void makeConmnection(BluetoothDevice device) {
        this.connHID = false;
        this.connSocket = false;
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (myAlertDevices != null && isRfidDetected) {
            myAlertDevices.resetDeviceList();
        }
        CheckForDeviceProfile.getInstance(this).filterRemoteProfile(device);
    }

    public MyAlert getAlertObject() {
        return myAlert;
    }

    /**
     * Does nothing unless a search is active. A new search (rfidPaired false) creates the device
     * list dialog; a stored scanner gets none. When connectDevice asked for the check and
     * Bluetooth is off, it requests enabling with code 50 and clears the stored scanner; otherwise
     * blOn starts searching.
     */
    public void showMyAlertList(boolean rfidPaired) {
        if (isRfidDetected) {
            if (!rfidPaired) {
                myAlertDevices = new MyAlertDevices(this);
                myAlertDevices.setIsListItemClicked(false);
            } else {
                myAlertDevices = null;
            }

            if (deviceBluetoothCache) {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 50);

                    SharedPreferences.Editor ed = initSharedPreferences().edit();

                    ed.putBoolean("rfid_connected", false);
                    ed.putString("rfid_device_name", "");
                    ed.putString("rfid_device_mac", null);
                    ed.commit();

                    myAlertDevices = new MyAlertDevices(this);
                    myAlertDevices.setIsListItemClicked(false);
                } else {
                    blOn();
                }
            } else {
                blOn();
            }
            // Cleared so the Bluetooth check runs only on the call that follows connectDevice.
            deviceBluetoothCache = false;
        }
    }

    /**
     * Stops discovery, hides the device list and cancels the search timer without changing any
     * connection flags.
     */
    public void blOff() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        if (myAlertDevices != null) {
            myAlertDevices.hideDialog();
        }
        if (myBTimerTask != null) {
            myBTimerTask.cancel();
        }
    }

    /**
     * Stops any discovery and the old timer, then, during an active search, shows the device list
     * with paired devices when no scanner is stored and starts a new discovery timer. With a
     * stored MAC, no list is shown and foundDevice connects once that address is found.
     */
    public void blOn() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (myBTimerTask != null) {
            myBTimerTask.cancel();
        }

        if (isRfidDetected) {
            String rfidMacID = initSharedPreferences().getString("rfid_device_mac", null);

            if (rfidMacID == null) {
                if (myAlertDevices != null) {
                    myAlertDevices.hideDialog();
                } else {
                    myAlertDevices = new MyAlertDevices(this);
                    myAlertDevices.setIsListItemClicked(false);
                }
                myAlertDevices.showDialog();
                myAlertDevices.setPairedDevices();
            }
            setBluetoothSearchResources();
        }
    }

    /**
     * No-argument variant that only reports the disconnect and closes the progress dialog; it
     * changes no flags or preferences.
     */
    public void deviceDisconnected() {
        ToastUtils.showToast(context, "Device disconnected");
        DialogUtils.closeProgress();
    }

    /**
     * Same behaviour as showProgressDialoga: finish with a toast if the activity is finishing,
     * otherwise close the progress dialog.
     */
    public void dismissProgressDialog() {
        if (isFinishing()) {
            ToastUtils.showToast(this, "loading problem!");
            finish();
        } else {
            DialogUtils.closeProgress();
        }
    }

    public BluetoothSocket getConnectedSocket() {
        return this.socket;
    }

    /**
     * With no stored scanner, each found device is added to the list while a search is active.
     * With a stored one, only a device whose address matches it, ignoring case, is connected.
     */
    public void foundDevice(BluetoothDevice device) {
        String rfidMacID = initSharedPreferences().getString("rfid_device_mac", null);
        if (rfidMacID == null) {
            if (myAlertDevices != null && isRfidDetected) {
                myAlertDevices.updateDialogList(device, false);
            }
        } else if ((initSharedPreferences().getString("rfid_device_mac", null)).equalsIgnoreCase(device.getAddress())) {
            makeConnection(device);
        }
    }

    /**
     * During an active search, a newly bonded device is marked in the list and connected at once.
     */
    public void deviceBonded(BluetoothDevice device) {
        if (isRfidDetected) {
            if (myAlertDevices != null) {
                myAlertDevices.updateDialogList(device, true);
            }
            makeConnection(device);
        }
    }

    /**
     * When bonding fails during a search, stops discovery, clears the list, closes the progress
     * dialog and starts a new discovery timer so the user can pick again.
     */
    public void deviceNotBonded() {
        if (isRfidDetected) {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            if (myAlertDevices != null && isRfidDetected) {
                myAlertDevices.resetDeviceList();
            }
            if (myBTimerTask != null) {
                myBTimerTask.cancel();
            }

            dismissProgressDialog();
            setBluetoothSearchResources();
        }
    }

    /**
     * Empty hook for the bonding-in-progress state.
     */
    public void deviceBonding() {

    }

    /**
     * Discovery is stopped as soon as a connection starts.
     */
    public void deviceConnecting() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Discovery is also stopped while a device disconnects.
     */
    public void deviceDisconnecting() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Empty hook.
     */
    public void deleteCall() {

    }

    /**
     * No action is taken for a device that reports an HID profile.
     */
    @Override
    public void hasHidProfile() {
    }

    /**
     * No action is taken when the profile check finds no device.
     */
    @Override
    public void doNotHaveAnyDevice() {
    }

    /**
     * A device with a serial port is connected over a socket; the old connection timer references
     * are dropped first.
     */
    @Override
    public void hasSerialPort(BluetoothDevice device) {
        setDefaults();
        makeConnectionViaSocket(device);
    }


    /**
     * Marks a socket attempt in progress so deviceConnected picks socket mode, then starts a timer
     * that tries the socket connection at once and again every 50000 ms until cancelled.
     */
    private void makeConnectionViaSocket(BluetoothDevice device) {

        this.reConnSock = true;
        this.isRfidDetected = true;
        this.isRunning = true;

        this.myBSocketConnTimer = new MyBluetoothSocketConnTimer(this, device);
        Timer SSPtimer = new Timer();
        SSPtimer.scheduleAtFixedRate(myBSocketConnTimer, 0, 50000);
    }
    /*****************RFID end*****************************/

    public void fetchProjects(ProjectFetch projectFetch) {
        ProjectCallBean projectCallBean = new ProjectCallBean();
        projectCallBean.setSyncDate(appPreference.getProjectLastSyncDate("" + appPreference.getUserId()));
        projectCallBean.setUserId(appPreference.getUserId());

        DialogUtils.displayProgress(context);
        client.getApiService().getProjects(projectCallBean, new Callback<ProjectResponse>() {
            @Override
            public void success(ProjectResponse responce, Response response) {
                if (responce.getStatus() == 0) {
                    DialogUtils.closeProgress();
                    ToastUtils.showToast(context, responce.getMessage());
                } else {

                    manager.insertOrUpdateProjects(appPreference.getUserId(), responce.getProjects(), new com.solrimex.android.database.DatabaseManager.getFormsCompleted() {
                        @Override
                        public void getFormsList(List<Integer> formsList) {
                            Log.e("Projects - BaseNavi", formsList.toString());
                            appPreference.setCurrentSyncProjectDate(appPreference.getUserId(), DateUtils.currentTimeToUTC());
                            appPreference.setProjectChange(appPreference.getUserId(), false);
                            projectFetch.onCompleted();
                            DialogUtils.closeProgress();
                        }

                        @Override
                        public void getException(Throwable error) {
                            DialogUtils.closeProgress();
                            ToastUtils.showToast(context, error.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());

            }
        });
    }

    /**
     * Downloads species changed since the last species sync for the user and business. Image
     * download for the returned species starts before the status is checked; status 0 shows the
     * message, otherwise the species are stored and the sync date and change flag are updated.
     */
    public void fetchSpecies() {
        SpeciesRequest speciesRequest = new SpeciesRequest();
        speciesRequest.setSyncDate(appPreference.getSpeciesLastSyncDate(appPreference.getUserId(), appPreference.getBusinessId()));
        speciesRequest.setBusinessId(appPreference.getBusinessId());

        DialogUtils.displayProgress(context);
        client.getApiService().getSpecies(speciesRequest, new Callback<SpeciesResponse>() {
            @Override
            public void success(SpeciesResponse speciesResponse, Response response) {
                com.solrimex.android.utils.Utils.startImageDownload(context, speciesResponse.getSpecies());
                DialogUtils.closeProgress();
                if (speciesResponse.getStatus() == 0) {
                    ToastUtils.showToast(context, speciesResponse.getMessage());
                } else {
                    manager.insertOrUpdateSpecies(appPreference.getBusinessId(), speciesResponse.getSpecies());
                    appPreference.setCurrentSyncSpeciesDate(appPreference.getUserId(), appPreference.getBusinessId(), DateUtils.currentTimeToUTC());
                    appPreference.setSpeciesChange(appPreference.getBusinessId(), false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());
            }
        });
    }

    /**
     * Callback that fetchProjects calls once the fetched projects are stored.
     */
    public interface ProjectFetch {
        void onCompleted();
    }

    /**
     * Downloads changed forms for the current project, stores them, then requests details for each
     * form id the store reports. When the store reports no forms, the sync dates are set and the
     * progress dialog closed at once; otherwise the last detail response does this.
     */
    public void fetchForms() {
        FormCallBean formCallBean = new FormCallBean();
        formCallBean.setSyncDate(appPreference.getFormLastSyncDate(appPreference.getUserId(), "" + appPreference.getCurrentProject()));
        formCallBean.setProjectId(appPreference.getCurrentProject());


        DialogUtils.displayProgress(this);
        client.getApiService().getForms(formCallBean, new Callback<FormResponse>() {
            @Override
            public void success(FormResponse responce, Response response) {
                if (responce.getStatus() == 0) {
                    ToastUtils.showToast(context, responce.getMessage());
                    DialogUtils.closeProgress();
                } else {
                    manager.insertOrUpdateForms(responce.getForms(), new com.solrimex.android.database.DatabaseManager.getFormsCompleted() {
                        @Override
                        public void getFormsList(List<Integer> formsList) {
                            // The counter is set before any detail request is sent, so a fast
                            // response cannot bring it to zero early.
                            formServiceCount = formsList.size();
                            for (Integer formId :
                                    formsList) {
                                fetchQuestionAnswers(formId);
                            }
                            if (formServiceCount == 0) {
                                appPreference.setCurrentSyncFormDate(appPreference.getUserId(), appPreference.getCurrentProject(), DateUtils.currentTimeToUTC());
                                appPreference.setFormChange(appPreference.getUserId(), appPreference.getCurrentProject(), false);
                                appPreference.setDataChangeSyncDate(appPreference.getUserId(), appPreference.getCurrentProject(), DateUtils.currentTimeToUTC());
                                txtLastRefreshed.setText(DateUtils.convertDateFormatToDisplayLastRefreshedDateFormat(lastRefreshed));
                                DialogUtils.closeProgress();
                            }
                        }

                        @Override
                        public void getException(Throwable error) {
                            DialogUtils.closeProgress();
                            ToastUtils.showToast(context, error.getLocalizedMessage());
                        }
                    });
                }

            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches one form's changed details since that form's last detail sync and stores them. The
     * sync date moves forward only when details came back. The response that brings
     * formServiceCount to zero sets the project form sync dates and closes the progress dialog:
     * with 3 forms the counter goes 3, 2, 1, 0 and the third response finishes.
     */
    private void fetchQuestionAnswers(int id) {
        FormDetailCallBean formDetailCallBean = new FormDetailCallBean();
        formDetailCallBean.setSyncDate(appPreference.getFormDetailSyncDate(appPreference.getUserId(), "" + id));
        formDetailCallBean.setFormId(id);
        formDetailCallBean.setBusinessId(appPreference.getBusinessId());
        client.getApiService().getFormDetails(formDetailCallBean, new Callback<FormDetailResponse>() {
            @Override
            public void success(FormDetailResponse responce, Response response) {

                // Counted down before the status check, so a status-0 response still counts as
                // done.
                formServiceCount--;
                if (responce.getStatus() == 0) {
                    ToastUtils.showToast(context, responce.getMessage());
                } else {
                    manager.insertOrUpdateFormDetails(responce.getDetails());
                    if (responce.getDetails().size() > 0) {
                        appPreference.setFormDetailSyncDate(appPreference.getUserId(), id, DateUtils.currentTimeToUTC());
                    }
                }
                if (formServiceCount == 0) {
                    appPreference.setCurrentSyncFormDate(appPreference.getUserId(), appPreference.getCurrentProject(), DateUtils.currentTimeToUTC());
                    appPreference.setFormChange(appPreference.getUserId(), appPreference.getCurrentProject(), false);
                    appPreference.setDataChangeSyncDate(appPreference.getUserId(), appPreference.getCurrentProject(), DateUtils.currentTimeToUTC());

                    txtLastRefreshed.setText(DateUtils.convertDateFormatToDisplayLastRefreshedDateFormat(lastRefreshed));
                    DialogUtils.closeProgress();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed form is not counted down, so the sync dates stay unset and the next
                // refresh fetches it again; the progress closes now.
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());
            }
        });
    }

    /**
     * No action is taken when a KML download starts.
     */
    @Override
    public void downlodingKmlFile() {

    }

    /**
     * A finished download is parsed and loaded for the current project; a failed one closes the
     * progress dialog.
     */
    @Override
    public void downloadingDone(boolean isDownloadComplete) {
        if (isDownloadComplete) {
            MyApplication.getInstance(getApplicationContext()).getKmlUtility().kmlParserWithSetData(getApplicationContext(), appPreference.getCurrentProject());
        } else {
            DialogUtils.closeProgress();
        }
    }

    /**
     * No action is taken for KML content passed here.
     */
    @Override
    public void loadKmlToMap(String responce) {

    }

    /**
     * Closes the progress dialog when a map request fails.
     */
    @Override
    public void failedToProcessRequest() {
        DialogUtils.closeProgress();
    }


    /**
     * RxPermissions emits one combined result for both location permissions, true only when both
     * are granted. On true it starts the location fragment, checks the device location settings,
     * connects and starts updates; on false it shows a toast.
     */
    private void requestPermissions() {
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean permission) {
                        if (permission) {
                            locationUpdateFragment.startLocation(getApplicationContext());
                            checkLocationSettings();
                            locationUpdateFragment.connect();
                            locationUpdateFragment.startUpdate();
                        } else {
                            Toast.makeText(context, getString(R.string.permission_denied, "Location"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds a settings request from the fragment's location request and checks it against the
     * fragment's Google API client; the result comes back to onResult.
     */
    protected void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationUpdateFragment.getLocationRequest());
        mLocationSettingsRequest = builder.build();
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(locationUpdateFragment.getGoogleApiClient(),
                        mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                locationUpdateFragment.startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but the user can fix them in a dialog;
                // the result arrives in onActivityResult().
                try {
                    status.startResolutionForResult(
                            this,
                            REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        locationUpdateFragment.startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    /**
     * Closes any progress dialog, refreshes the project list and then opens the project picker on
     * the UI thread by simulating a tap on select_projects. If the drawer was never set up,
     * projectItem is null and nothing opens.
     */
    public void openProjectDialog() {
        DialogUtils.closeProgress();
        fetchProjects(new ProjectFetch() {
            @Override
            public void onCompleted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (projectItem != null)
                            onNavigationItemSelected(projectItem);
                    }
                });
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
