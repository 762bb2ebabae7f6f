package com.solrimex.android.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.model.User;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.utils.ToastUtils;

/**
 * The signed-in user's profile (extra isEdit): name, e-mail and phone, saved to the Users table
 * and the name shown in the drawer. Registering a new user belongs to the sign-in service, which
 * the app does not hold, so without isEdit the screen closes.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreference appPreference = AppPreference.getInstance(this);
        DatabaseManager manager = DatabaseManager.getInstance(this);
        User user = manager.getUser(appPreference.getUserId());
        if (!getIntent().getBooleanExtra("isEdit", false) || user == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_register);
        AboutUs.showTextPage(this, R.string.title_edit_profile);
        EditText firstName = findViewById(R.id.register_first_name);
        EditText lastName = findViewById(R.id.register_last_name);
        EditText email = findViewById(R.id.register_email);
        EditText phone = findViewById(R.id.register_phone);
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());
        email.setText(user.getEmail());
        phone.setText(user.getPhone());
        findViewById(R.id.register_save).setOnClickListener(v -> {
            user.setFirstName(firstName.getText().toString().trim());
            user.setLastName(lastName.getText().toString().trim());
            user.setEmail(email.getText().toString().trim());
            user.setPhone(phone.getText().toString().trim());
            manager.updateUser(user);
            appPreference.setUserName(user.getFirstName() + " " + user.getLastName());
            ToastUtils.showToast(this, getString(R.string.profile_saved));
            finish();
        });
    }
}
