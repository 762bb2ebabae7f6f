package com.solrimex.android.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solrimex.android.R;

/**
 * About the app: what it is for and its build.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        showTextPage(this, R.string.menu_about_us);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.page_text)).setText(getString(R.string.app_name) + "\nBuild : " + version
                + "\n\n" + getString(R.string.about_text));
    }

    /** The toolbar of a text page (AboutUs, Help, Feedback, profile): its title and a back arrow that closes the page. */
    static void showTextPage(AppCompatActivity activity, int title) {
        Toolbar toolbar = activity.findViewById(R.id.page_toolbar);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }
}
