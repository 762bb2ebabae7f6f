/*
 * Lets the user pick a location on a map and returns it to the caller. The map starts at the lat
 * and lng extras, which default to 0 when absent, at zoom 15. As the camera moves, one marker
 * follows the camera centre. The save button returns the marker's position with RESULT_OK and
 * closes the screen. The map fragment is added in code, and its listeners are wired once
 * getMapAsync delivers the map.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrimex.android.R;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.utils.ToastUtils;

public class IbcmMapViewActivity extends BaseNavigationActivity
        implements GoogleMap.OnCameraMoveListener {

    private GoogleMap mGoogleMap;
    private Context context;
    private double lat;
    private double lng;
    Handler handler;
    /**
     * A single MarkerOptions is reused; its position matters only when the marker is first added.
     */
    private MarkerOptions markerOptions;
    /**
     * Null until the first camera move, and the save button refuses to return a result while it is
     * null.
     */
    private Marker marker;

    @Override
    protected int getLayoutResourceId() {
        setTitle("Capture GPS");
        return R.layout.activity_map_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();
        Button button = (Button) findViewById(R.id.save_location);
        MapFragment mapFragment = new MapFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.mapView, mapFragment);
        ft.commit();
        // The input extras use the keys from string resources lat and lng, the same keys the
        // result bundle uses, so the caller reads back what it sent.
        lat = getIntent().getDoubleExtra(getString(R.string.lat), 0);
        lng = getIntent().getDoubleExtra(getString(R.string.lng), 0);
        markerOptions = new MarkerOptions();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker == null) {
                    ToastUtils.showToast(context, getString(R.string.warning_location_pick));
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putDouble(getString(R.string.lat), marker.getPosition().latitude);
                    bundle.putDouble(getString(R.string.lng), marker.getPosition().longitude);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // If either location permission is already held, the my-location layer is turned
                // on. Otherwise both permissions are requested, and a denial shows a toast.
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(granted -> {
                                if (!granted) {
                                    ToastUtils.showToast(context, getString(R.string.permission_denied, "Location"));
                                }
                            });
                } else {
                    googleMap.setMyLocationEnabled(true);
                }
                // The camera is centred on the passed coordinates at zoom level 15, whether or not
                // permission was granted.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
                mGoogleMap.setOnCameraMoveListener(IbcmMapViewActivity.this);
            }
        });
    }

    /**
     * The first camera move adds the marker at the camera target; later moves only reposition it,
     * so the map never holds more than one marker from this listener.
     */
    @Override
    public void onCameraMove() {
        CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
        markerOptions.position(cameraPosition.target);
        if (marker == null) {
            marker = mGoogleMap.addMarker(markerOptions);
        } else {
            marker.setPosition(cameraPosition.target);
        }
    }
}
