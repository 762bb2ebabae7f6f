package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.ui.activity.IbcmHomeScreen;
import com.solrimex.android.model.User;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.signin.SignInStandIn;

import java.io.IOException;

/**
 * The app's start. With no stored user it signs in (through the sign-in stand-in) and stores the
 * user; then it opens the home of the user's role: IbcmHomeScreen for role 9, MainActivity for
 * the others.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreference appPreference = AppPreference.getInstance(this);
        if (appPreference.getUserId() == 0) {
            try {
                SignInStandIn signIn = SignInStandIn.signIn(this);
                storeUser(appPreference, signIn.user);
                DatabaseManager.getInstance(this).insertOrUpdateOrganisation(signIn.businesses);
            } catch (IOException | RuntimeException e) {
                TextView message = new TextView(this);
                message.setText(getString(R.string.sign_in_failed, e.getMessage()));
                setContentView(message);
                return;
            }
        }
        Intent home = new Intent(this, appPreference.getRoleId() == 9 ? IbcmHomeScreen.class : MainActivity.class);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    private void storeUser(AppPreference appPreference, User user) {
        DatabaseManager.getInstance(this).insertUser(user);
        appPreference.setUserId(user.getUserId());
        appPreference.setUserName(user.getFirstName() + " " + user.getLastName());
        appPreference.setRoleId(user.getRoleId());
        appPreference.setBusinessId(user.getBusinessId());
        appPreference.setProfilePic(user.getProfileIcon());
        // the new user's projects are fetched on the home (IbcmHomeScreen reads this flag)
        appPreference.setProjectChange(user.getUserId(), true);
    }
}
