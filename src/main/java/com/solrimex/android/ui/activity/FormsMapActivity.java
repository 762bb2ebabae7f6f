/*
 * Shows a map of the current project's stored locations, plus the answer locations of one selected
 * form within a date range. onCreate builds the views, sets a default range of today to tomorrow,
 * loads the forms and locations, picks the first form and asks for the map fragment. Markers are
 * drawn only once googleMap is set in onMapReady. After that, every form pick from the popup list
 * or date pick from the shared dialog redraws all markers through setLocationMarkers. The shared
 * state is formId, the two date labels (read back as the query range) and googleMap, which stays
 * null until the map is ready.
 */
package com.solrimex.android.ui.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrimex.android.MyApplication;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.database.FormLocations;
import com.solrimex.android.junk.dynamic_views.GoogleMapFragmentDynamic;
import com.solrimex.android.junk.picker.DatePickerDialog;
import com.solrimex.android.junk.picker.Dialog;
import com.solrimex.android.junk.picker.DialogFragment;
import com.solrimex.android.kml.kmlparser.KmlUtility;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.Location;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.utils.LocationUpdateFragment;
import com.solrimex.android.utils.PermissionUtil;
import com.solrimex.android.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FormsMapActivity extends BaseNavigationActivity implements OnMapReadyCallback {
    private ImageView imageDropDown;
    private RelativeLayout layoutDropDown;
    private PopupWindow popupWindow;
    private TextView textDropDown;
    private TextView fromDate;
    private TextView toDate;
    private List<Form> dBFormNames;
    private FragmentManager fragmentManager;
    private DialogFragment fragment;
    private int formId;
    private View popUpView;
    private GoogleMap googleMap;
    private Context context;
    private List<Location> locationList;
    private TextView loadingView;
    ImageView lineOnR;
    private boolean progressState = false;

    @Override
    protected int getLayoutResourceId() {
        // The title is set here as a side effect each time the layout id is asked for.
        setTitle("Maps");
        return R.layout.form_map_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        locationUpdateFragment = LocationUpdateFragment.getLocationUpdateInstance(getApplicationContext(), savedInstanceState);
        appPreference = AppPreference.getInstance(context);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        manager = DatabaseManager.getInstance(context);
        imageDropDown = (ImageView) findViewById(R.id.review_front_drop_img);
        textDropDown = (TextView) findViewById(R.id.review_front_text);
        fromDate = findViewById(R.id.from_date);
        toDate = findViewById(R.id.to_date);
        loadingView = (TextView) findViewById(R.id.txt_progress);
        // The calendar is moved one day ahead, so the default range runs from today to tomorrow,
        // both written as dd/MM/yyyy, the form changeFormat expects.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        fromDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
        toDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime()));
        layoutDropDown = (RelativeLayout) findViewById(R.id.review_front_top);
        fragmentManager = getFragmentManager();
        // setBuilder has to create the shared date dialog before the date fields can show it on
        // click.
        setBuilder();
        setDateView();
        layoutDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpWindow();
            }
        });
        // With no forms, null is passed on, the label reads "No Form Found" and formId stays 0.
        dBFormNames = manager.getSimpleForms(0, appPreference.getCurrentProject(), 4);
        setFormText(dBFormNames.size() == 0 ? null : dBFormNames.get(0));
        locationList = manager.getAllLocationDetails(appPreference.getCurrentProject());
        // The popup is built after dBFormNames is loaded, because both the list adapter and the
        // popup height depend on it.
        setPopupView();
        // googleMap is still null at this point, so the setFormText call above only updated the
        // label; onMapReady draws the markers.
        loadGoogleMap();
        final TextView satelliteText = (TextView) findViewById(R.id.stlt_txt);
        final ImageView satellite = (ImageView) findViewById(R.id.stlt_img);
        final ImageView region = (ImageView) findViewById(R.id.region_img);
        lineOnR = (ImageView) findViewById(R.id.view_r);

        satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleMap != null) {
                    if (satelliteText.getText().toString().equals("S")) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        satelliteText.setText("N");
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        satelliteText.setText("S");
                    }
                }
            }
        });

        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegionClick(100, TimeUnit.MILLISECONDS);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The first marker pass happens here, with whatever form was chosen before the map became
        // ready, and the region overlay is then switched on once.
        this.googleMap = googleMap;
        if (googleMap != null) {
            setLocationMarkers(formId);
            onRegionClick(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The visibility of lineOnR is the on/off state. Turning on shows it and hands the map to
     * KmlUtility with the given delay, whose listener records whether processing has finished.
     * Turning off is allowed only once progressState is true; until then a warning toast is shown
     * and nothing changes.
     */
    private void onRegionClick(int time, TimeUnit timeUnit) {
        KmlUtility kmlUtility = MyApplication.getInstance(getApplicationContext()).getKmlUtility();
        if (lineOnR.getVisibility() != View.VISIBLE) {
            lineOnR.setVisibility(View.VISIBLE);
            kmlUtility.setGoogleMap(googleMap, true, time, timeUnit, new KmlUtility.KmlProcessListener() {
                @Override
                public void kmlProcessState(boolean state) {
                    progressState = state;
                }
            });
        } else {
            if (progressState) {
                lineOnR.setVisibility(View.GONE);
                kmlUtility.placeMarkOperation();
                progressState = false;
            } else {
                ToastUtils.showToast(context,getString(R.string.warning_kml_render));
            }
        }
    }

    private void setDateView() {
        new DatePickerDialog(this).date(Calendar.getInstance().getTimeInMillis());
        // Both date fields share one dialog; the tag "from" or "to" tells the builder's positive
        // action which label to update. The check skips show while the dialog is already added,
        // and an IllegalStateException from show is only printed.
        fromDate.setOnClickListener(view -> {
            if (!(fragment.isAdded() || fragment.isVisible())) {
                try {
                    fragment.show(fragmentManager, "from");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        toDate.setOnClickListener(view -> {
            if (!(fragment.isAdded() || fragment.isVisible())) {
                try {
                    fragment.show(fragmentManager, "to");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Toggles the list: it shows it under the header with an up arrow, otherwise it dismisses it,
     * and the dismiss listener puts the down arrow back.
     */
    private void popUpWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(layoutDropDown, 0, 0);
            imageDropDown.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_drop_up));
        } else {
            popupWindow.dismiss();
        }
    }

    private void setPopUpBehaviour() {
        // Height grows with the form count, capped at six: 3 forms give 3*23*50 = 3450 px, and any
        // count of 6 or more gives 6900 px.
        popupWindow = new PopupWindow(popUpView, WindowManager.LayoutParams.MATCH_PARENT, (dBFormNames.size() <= 6 ? dBFormNames.size() : 6) * 23 * 50);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                imageDropDown.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_drop_down));
            }
        });
        // Being focusable and outside-touchable with a background drawable lets a tap outside the
        // popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void setPopupView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popUpView = layoutInflater.inflate(R.layout.pop_up_list, null);
        setUpFormList(popUpView.findViewById(R.id.list_pop_up));
        setPopUpBehaviour();
    }

    private ListView setUpFormList(ListView listView) {
        CustomAdapter_DropDown customAdapter = new CustomAdapter_DropDown(context, dBFormNames);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dBFormNames, the same list the adapter shows, so the picked row
                // maps straight to its Form.
                popupWindow.dismiss();
                setFormText(dBFormNames.get(position));
            }
        });
        return listView;
    }

    private void setFormText(Form form) {
        // formId is reset first, so a null form leaves it at 0 and only the stored locations are
        // drawn, with no form answers.
        formId = 0;
        textDropDown.setText(form == null ? "No Form Found" : form.getName());
        if (form == null) {
            if (googleMap != null)
                setLocationMarkers(formId);
            return;
        }
        formId = form.getId();
        if (googleMap != null)
            setLocationMarkers(formId);
    }

    private void setLocationMarkers(int formId) {

        // Clearing first means each call redraws every marker from scratch for the current form
        // and dates.
        googleMap.clear();
        // The permission result arrives asynchronously; the my-location layer is switched on only
        // when it is granted and verified, and errors are ignored.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(granted -> {
                    if (granted)
                        if (PermissionUtil.verifyPermissions(this, PermissionUtil.getLocationPermissions()))
                            googleMap.setMyLocationEnabled(true);
                        else
                            Toast.makeText(this, getString(R.string.permission_denied,"Location"), Toast.LENGTH_SHORT).show();

                }, throwable -> {
                });

        for (com.solrimex.android.model.Location location : locationList) {
            // Shape types 1 and 7 get no marker; the rest use the pin chosen by getPin.
            if (location.getShapeTypeId() != 1 && location.getShapeTypeId() != 7) {
                LatLng latLng;
                MarkerOptions markerOptions;
                // The stored value has the form "x y"; the part after the space is used as latitude
                double y = Double.parseDouble(location.getLatLng().substring(location.getLatLng().indexOf(" ") + 1));
                // Text before the first space is the longitude, so "30.5 50.25" gives
                // LatLng(50.25, 30.5); the stored value must contain a space.
                double x = Double.parseDouble(location.getLatLng().substring(0, location.getLatLng().indexOf(" ")));
                latLng = new LatLng(y, x);
                markerOptions = new MarkerOptions().position(latLng).title(location.getTitle()).snippet(location.getComment()).icon(BitmapDescriptorFactory.fromResource(getPin(location.getShapeTypeId())));

                googleMap.addMarker(markerOptions);
            }
        }

        // Answer markers appear only when a real form is selected, and the query uses the label
        // dates after conversion to yyyy-MM-dd.
        if (formId != 0) {
            List<FormLocations> formLocations = manager.getGeneratedAnswerFormsLocation(appPreference.getUserId(), appPreference.getCurrentProject(), formId, changeFormat(fromDate.getText().toString()), changeFormat(toDate.getText().toString()));
            for (FormLocations formLocation : formLocations) {
                LatLng latLng;
                MarkerOptions markerOptions;
                // An empty latitude or longitude string falls back to 0.0.
                double latitude = Double.parseDouble(formLocation.getLatitude().equals("") ? "0.0" : formLocation.getLatitude());

                double longitude = 0.0;
                if (!formLocation.getLongitude().equals("")) {
                    longitude = Double.parseDouble(formLocation.getLongitude());
                }
                latLng = new LatLng(latitude, longitude);
                markerOptions = new MarkerOptions().position(latLng).title(formLocation.getAnswerCode()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

                googleMap.addMarker(markerOptions);

                // The camera moves to every answer marker at zoom 8, so it ends on the last one;
                // with no answers the camera stays where it was.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8));

            }
        }
    }

    /**
     * Shape types 2 to 5 get their own icons; every other id falls back to the catching icon.
     */
    private int getPin(Integer shapeTypeId) {
        int icon = R.drawable.catching;
        switch (shapeTypeId) {
            case 2:
                icon = R.drawable.key_location;
                break;
            case 5:
                icon = R.drawable.supplier;
                break;
            case 3:
                icon = R.drawable.accomod;
                break;
            case 4:
                icon = R.drawable.hospital_building;
                break;
        }
        return icon;
    }

    private void loadGoogleMap() {
        // The field is cleared so no marker drawing happens until getMapAsync calls onMapReady
        // with the new map.
        googleMap = null;
        GoogleMapFragmentDynamic googleMapFragmentDynamic = new GoogleMapFragmentDynamic();
        googleMapFragmentDynamic.getMapAsync(this);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container_map, googleMapFragmentDynamic);
        fragmentTransaction.commit();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped when the screen is destroyed.
        if (locationUpdateFragment != null) {
            locationUpdateFragment.stopLocationUpdates();
        }
    }

    private void setBuilder() {
        Dialog.Builder builder = new DatePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                // The tag is the one passed to show in setDateView. The picked date is written in
                // the same dd/MM/yyyy form, and markers are redrawn only if the map is ready.
                switch (fragment.getTag()) {
                    case "from":
                        fromDate.setText(dialog.getFormattedDate(new SimpleDateFormat("dd/MM/yyyy")));
                        if (googleMap != null) {
                            setLocationMarkers(formId);
                        }
                        break;
                    case "to":
                        toDate.setText(dialog.getFormattedDate(new SimpleDateFormat("dd/MM/yyyy")));
                        if (googleMap != null) {
                            setLocationMarkers(formId);
                        }
                        break;
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.positiveAction("DONE").negativeAction("CANCEL");
        fragment = DialogFragment.newInstance(builder);
    }

    /**
     * Turns a dd/MM/yyyy label into yyyy-MM-dd for the database query by reordering the day, month
     * and year fields.
     */
    public String changeFormat(String date) {
        SimpleDateFormat inputDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat outputDate = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedDate = null;
        try {
            parsedDate = inputDate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate.format(parsedDate);
    }
}
