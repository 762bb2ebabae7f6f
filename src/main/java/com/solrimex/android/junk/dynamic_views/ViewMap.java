/*
 * Shows the device's last known coordinates and accuracy for one answer option, and saves them
 * into the answer bean's first option as "longitude latitude" text. The location comes from
 * LocationUpdateFragment when the view is built, or from a stored answer in fillAnswerToView. It
 * can also come from a map activity started with request code 5, whose result processResult
 * applies. Every path ends in setData, which updates the labels and then calls saveData to enable
 * or clear the option and inform the layout callback.
 */
package com.solrimex.android.junk.dynamic_views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.ui.activity.IbcmMapViewActivity;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.LayoutProcess;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;
import com.solrimex.android.utils.LocationUpdateFragment;
import com.solrimex.android.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ViewMap implements ViewVisibilityListener, View.OnClickListener, LayoutProcess {

    private Activity baseActivity;
    private LayoutInflater layoutInflater;
    private ConstraintLayout viewMap;
    private TextView latText, lngText, accText;
    private LocationUpdateFragment locationUpdateFragment;
    private AnswersBean_1<AnswersBean_2<AnswersBean_3>> answersBean_1;
    private List<AnswersBean_2<AnswersBean_3>> answersBean_2s;
    private int optionId;
    private final LayoutCallback layoutCallback;
    /**
     * Last location passed to setData, possibly null. onClick sends it to the map, and
     * processResult needs it to be non-null.
     */
    private Location setLocation;
    private Context context;

    public ViewMap(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answersBean_1, LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
        baseActivity = (Activity) layoutInflater.getContext();
        // The base context is used for string lookups and the map intent, while toasts use the
        // inflated view's context.
        context = baseActivity.getBaseContext();
        this.answersBean_1 = answersBean_1;
        answersBean_2s = answersBean_1.getOptionList();
        this.layoutCallback = layoutCallback;
        locationUpdateFragment = LocationUpdateFragment.getLocationUpdateInstance(layoutInflater.getContext(), null);
    }

    /**
     * Must run before setData or processResult, which write to the labels created here.
     */
    public ConstraintLayout getMapView(int optionId) {
        this.optionId = optionId;
        viewMap = (ConstraintLayout) layoutInflater.inflate(R.layout.item_map, null);
        latText = viewMap.findViewById(R.id.text_lat_val);
        lngText = viewMap.findViewById(R.id.text_lng_val);
        accText = viewMap.findViewById(R.id.text_acc_val);
        ((LinearLayout) viewMap.findViewById(R.id.btn_view_map)).setOnClickListener(this);
        Location location = locationUpdateFragment.getLocation();
        setData(location);

        return viewMap;
    }

    private void setData(Location location) {
        setLocation = location;
        if (location != null) {
            // "##.####" keeps at most four fraction digits and drops trailing zeros. A latitude of
            // 12.971598 shows as 12.9716, and an accuracy of 5.0 shows as "5 m".
            String lat = new DecimalFormat("##.####").format(location.getLatitude());
            String lng = new DecimalFormat("##.####").format(location.getLongitude());
            String acc = new DecimalFormat("##.####").format(location.getAccuracy());
            latText.setText(lat);
            lngText.setText(lng);
            accText.setText(acc + " m");
        } else
            ToastUtils.showToast(viewMap.getContext(), context.getString(R.string.alert_location));
        saveData(location);
    }

    public void saveData(Location location) {
        if (location != null) {
            if (answersBean_2s.size() == 0) {
                AnswersBean_2<AnswersBean_3> option = new AnswersBean_2<>();
                answersBean_2s.add(option);
            }
            if (!answersBean_2s.get(0).isEnabled()) {
                answersBean_1.setAltered(true);
                answersBean_2s.get(0).setOptionId(optionId);
                answersBean_2s.get(0).setEnabled(true);
                layoutCallback.onOptionStateChanged(optionId, true);
            }
            // Written as longitude, then latitude, in full double text, e.g. "77.5946 12.9716";
            // fillAnswerToView splits it in that order.
            answersBean_2s.get(0).setOptionText(location.getLongitude() + " " + location.getLatitude());
        } else {
            // The callback hears that the option turned inactive only if an enabled option
            // existed. The list is cleared regardless.
            if (answersBean_2s.size() != 0 && answersBean_2s.get(0).isEnabled()) {
                answersBean_1.setAltered(true);
                layoutCallback.onOptionStateChanged(optionId, false);
            }
            answersBean_2s.clear();
        }
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        if (answersBean1.getOptionList() == null || answersBean1.getOptionList().size() == 0)
            return;
        // Stored as "longitude latitude"
        String latLong = answersBean1.getOptionList().get(0).getOptionText();
        // Index 1 is latitude and index 0 longitude. The rebuilt Location carries no accuracy, so
        // setData shows "0 m" and re-saves the same coordinates.
        String[] latLongVal = latLong.split(" ");
        Location location = new Location("");
        location.setLatitude(Double.parseDouble(latLongVal[1]));
        location.setLongitude(Double.parseDouble(latLongVal[0]));
        setData(location);
    }

    @Override
    public void setVisibility(boolean isVisible) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view_map: {
                layoutCallback.setCurrentProcess(this);
                Bundle bundle;
                Intent intent = new Intent(context, IbcmMapViewActivity.class);
                bundle = new Bundle();
                // Without a location the map opens at 0, 0. The keys are string resources shared
                // with processResult.
                if (setLocation != null) {
                    bundle.putDouble(context.getString(R.string.lat), setLocation.getLatitude());
                    bundle.putDouble(context.getString(R.string.lng), setLocation.getLongitude());
                } else {
                    bundle.putDouble(context.getString(R.string.lat), 0);
                    bundle.putDouble(context.getString(R.string.lng), 0);
                }
                intent.putExtras(bundle);
                // Request code 5 is the only one processResult accepts.
                baseActivity.startActivityForResult(intent, 5);
                break;
            }
        }
    }

    @Override
    public void processResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            try {
                if (setLocation != null) {
                    Location location = new Location("");
                    // Coordinates missing from the result fall back to the current ones, and the
                    // new Location has no accuracy. A null result intent raises
                    // NullPointerException, which is caught and logged, leaving the view
                    // unchanged.
                    location.setLatitude(data.getDoubleExtra(context.getString(R.string.lat), setLocation.getLatitude()));
                    location.setLongitude(data.getDoubleExtra(context.getString(R.string.lng), setLocation.getLongitude()));
                    setData(location);
                } else
                    ToastUtils.showToast(viewMap.getContext(), context.getString(R.string.alert_location));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean backPressCalled() {
        // Never consumes the back press.
        return true;
    }
}
