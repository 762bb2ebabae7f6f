/*
 * Shows the last known location from LocationUpdateFragment as "latitude, longitude" in a label,
 * or an alert string when there is none; it stores no answer and fillAnswerToView does nothing.
 */
package com.solrimex.android.junk.dynamic_views;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.utils.LocationUpdateFragment;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

/**
 * Shows the current GPS fix; the form's own location is stored with the answer, not here.
 */
public class ViewGps implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;
    private TextView textView;

    public ViewGps(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public View getGpsView() {
        textView = (TextView) layoutInflater.inflate(R.layout.view_text_label, null);
        // Fills the label at once so it is not blank before any visibility change.
        setVisibility(true);
        return textView;
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
    }

    /** Refreshes the fix when the question is shown. */
    @Override
    public void setVisibility(boolean isVisible) {
        // The text is read again on each call, whatever the value of isVisible.
        Location location = LocationUpdateFragment.getLocationUpdateInstance(layoutInflater.getContext(), null).getLocation();
        // Doubles are joined as text, so a fix at 12.5, -3.25 shows as "12.5, -3.25".
        textView.setText(location == null ? textView.getContext().getString(R.string.alert_location)
                : location.getLatitude() + ", " + location.getLongitude());
    }
}
