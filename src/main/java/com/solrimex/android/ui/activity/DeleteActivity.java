/*
 * Shows the Title and Message extras with yes and no buttons. Yes finishes with RESULT_OK; no
 * finishes without setting a result, so the caller gets the default RESULT_CANCELED, as it also
 * does on Back.
 */
package com.solrimex.android.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrimex.android.R;

/**
 * Last confirmation before answers are deleted; RESULT_OK means delete.
 */
public class DeleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        setTitle(getIntent().getStringExtra("Title"));
        ((TextView) findViewById(R.id.delete_message)).setText(getIntent().getStringExtra("Message"));
        findViewById(R.id.delete_yes).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.delete_no).setOnClickListener(v -> finish());
    }
}
