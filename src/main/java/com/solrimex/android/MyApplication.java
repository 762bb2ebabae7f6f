package com.solrimex.android;

import android.app.Application;
import android.content.Context;

import com.solrimex.android.kml.kmlparser.KmlUtility;
import com.squareup.picasso.Picasso;

/**
 * The app's Application: holds the one KmlUtility, so a project's parsed region is shared by
 * every map screen, and sets up Picasso.
 */
public class MyApplication extends Application {

    private KmlUtility kmlUtility;

    @Override
    public void onCreate() {
        super.onCreate();
        // Picasso.get() is otherwise set up by the provider of Picasso's own manifest, which no
        // manifest merger adds here.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            // set up already: the instance lives as long as the process
        }
    }

    public static MyApplication getInstance(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    public KmlUtility getKmlUtility() {
        if (kmlUtility == null) {
            kmlUtility = new KmlUtility(this);
        }
        return kmlUtility;
    }
}
