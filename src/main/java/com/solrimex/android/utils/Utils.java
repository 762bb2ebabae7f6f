package com.solrimex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.ui.activity.Species;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Small helpers for the screens: polygon label position, keyboard, species icon prefetch.
 */
public class Utils {

    /** The centre of the polygon's bounding box, where its name label goes. */
    public static LatLng getCenterOfPolygon(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points)
            builder.include(point);
        return builder.build().getCenter();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Fetches the species icons into Picasso's cache, from the folder DatabaseManager loads them from. */
    public static void startImageDownload(Context context, List<Species> species) {
        if (species == null)
            return;
        for (Species item : species)
            if (!TextUtils.isEmpty(item.getIcon()))
                Picasso.get().load(RestClient.getServerUrl(context) + RestClient.SPECIES_FOLDER_PATH + item.getIcon()).fetch();
    }
}
