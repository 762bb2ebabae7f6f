/*
 * Collects free-text feedback and hands it to an installed e-mail app through an ACTION_SENDTO
 * mailto intent. The subject carries the app name, and the user's stored name and id are appended
 * to the body. Empty input is refused with a toast.
 */
package com.solrimex.android.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.solrimex.android.R;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.utils.ToastUtils;

/**
 * The user writes feedback and sends it by e-mail to the support address, signed with the user's
 * name and id.
 */
public class Feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        AboutUs.showTextPage(this, R.string.menu_user_feedback);
        EditText text = findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(v -> {
            // Trimmed first, so input made only of spaces or newlines counts as empty.
            String feedback = text.getText().toString().trim();
            if (feedback.isEmpty()) {
                ToastUtils.showToast(this, getString(R.string.feedback_empty));
                return;
            }
            AppPreference appPreference = AppPreference.getInstance(this);
            // SENDTO with a mailto URI offers only apps that handle e-mail addresses.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_address)));
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
            mail.putExtra(Intent.EXTRA_TEXT, feedback + "\n\n" + appPreference.getUserName() + " (user " + appPreference.getUserId() + ")");
            try {
                // finish runs only if an app accepted the intent; when none can, the exception
                // skips it and the typed text stays on screen.
                startActivity(mail);
                finish();
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(this, e.getLocalizedMessage());
            }
        });
    }
}
