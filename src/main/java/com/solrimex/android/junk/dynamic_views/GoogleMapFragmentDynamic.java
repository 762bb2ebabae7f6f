package com.solrimex.android.junk.dynamic_views;

import com.google.android.gms.maps.MapFragment;

/**
 * The map fragment a screen adds from code into its own container (FormsMapActivity's
 * container_map) instead of declaring it in the layout; getMapAsync hands over its GoogleMap.
 */
public class GoogleMapFragmentDynamic extends MapFragment {
}
