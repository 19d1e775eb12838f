/*
 * Checks Setting.isLogged first: when it is false, the screen hands off to Methods.clickLogin and
 * finishes before any layout is set. Otherwise it fills name, email and mobile from
 * Setting.itemUser. The logout button clears both the in-memory user and the stored login, so the
 * next start does not sign in again.
 */
package manipur.online.radio.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.SharedPref.SharedPref;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.ifSupported.IsToolBarColor;
import manipur.online.radio.item.ItemUser;

/**
 * Shows the signed-in user (Setting.itemUser) and signs out. Not signed in, it opens the sign-in
 * screen instead.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(OnlineRadioUtil.isDarkMode() ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // The early return keeps the rest of onCreate from touching views that were never
        // inflated, or a user that is not set.
        if (!Setting.isLogged) {
            new Methods(this).clickLogin();
            finish();
            return;
        }
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");

        ((TextView) findViewById(R.id.tv_profile_name)).setText(Setting.itemUser.getName());
        ((TextView) findViewById(R.id.tv_profile_email)).setText(Setting.itemUser.getEmail());
        ((TextView) findViewById(R.id.tv_profile_mobile)).setText(Setting.itemUser.getMobile());

        findViewById(R.id.button_logout).setOnClickListener(v -> {
            Setting.isLogged = false;
            // An ItemUser with every field empty replaces the old one instead of null, so later
            // reads of Setting.itemUser get empty fields rather than a null user.
            Setting.itemUser = new ItemUser("", "", "", "", "", "");
            SharedPref sharedPref = new SharedPref(this);
            sharedPref.setLoginDetails(Setting.itemUser, false, "", "");
            // Auto-login is switched off as well, because SplashActivity restores the stored user
            // only when getIsAutoLogin returns true.
            sharedPref.setIsAutoLogin(false);
            finish();
        });
    }
}
