/*
 * Static help screen: it uses the shared text-page layout, calls AboutUs.showTextPage with the
 * help menu title, then fills the page text with help_text.
 */
package com.solrimex.android.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrimex.android.R;

/**
 * How to use the app, step by step.
 */
public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        AboutUs.showTextPage(this, R.string.menu_help);
        ((TextView) findViewById(R.id.page_text)).setText(R.string.help_text);
    }
}
