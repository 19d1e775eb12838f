/*
 * Runs its steps as a chain: load the stored config and, with auto-login on, the stored user;
 * fetch app_details when online; then checkUpdate, checkLicence and openMainActivity. Each step
 * calls the next one from its callback or dialog button, so the main screen never opens before the
 * earlier steps finish. Offline, the fetch is skipped and the chain starts at checkUpdate.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lantevik.lic.AsyncTask.LoadTask;
import com.lantevik.lic.Code.Code;
import com.lantevik.lic.Lantevik;
import com.lantevik.lic.Listener.Listener;

import java.util.ArrayList;

import manipur.online.radio.BuildConfig;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.SharedPref.SharedPref;
import manipur.online.radio.asyncTask.LoadAbout;
import manipur.online.radio.interfaces.AboutListener;

/**
 * The launcher. Restores the saved app config, refreshes it from app_details, offers an update,
 * and on the first start verifies the licence before the main screen opens.
 */
public class SplashActivity extends AppCompatActivity {

    SharedPref sharedPref;
    Methods methods;
    Lantevik lantevik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPref = new SharedPref(this);
        // The theme follows the stored night-mode flag and has to be set before super.onCreate.
        if (sharedPref.getNightMode()) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        methods = new Methods(this);
        lantevik = new Lantevik(this);

        // The stored copy stands in until the server's app_details arrive, and offline for good.
        sharedPref.getAds();
        // With auto-login stored, the saved user is loaded and the app counts as signed in without
        // any server call.
        if (sharedPref.getIsAutoLogin()) {
            sharedPref.getUserDetails();
            Setting.isLogged = true;
        }

        if (methods.isNetworkAvailable()) {
            new LoadAbout(this, new AboutListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message) {
                    // setAds runs only when success is "1"; on any other result the update check
                    // still follows.
                    if (success.equals("1")) {
                        sharedPref.setAds();
                    }
                    checkUpdate();
                }
            }).execute();
        } else {
            checkUpdate();
        }
    }

    /**
     * The dialog shows only when the server asks for it and its version code is higher than this
     * build's.
     */
    private void checkUpdate() {
        // "Later" goes on to the licence check; "Update" opens the store page and stays here.
        if (Setting.showUpdateDialog && Setting.appVersion > BuildConfig.VERSION_CODE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Setting.version_name);
            builder.setMessage(Setting.description);
            // The dialog is not cancelable, so back cannot dismiss it and skip both buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.update),
                    (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Setting.url))));
            builder.setNegativeButton(getString(R.string.later), (dialog, which) -> checkLicence());
            builder.show();
        } else {
            checkLicence();
        }
    }

    private void checkLicence() {
        // getIsFirst gates the server check; when it returns false, the main screen opens without
        // any network call.
        if (lantevik.getIsFirst()) {
            new LoadTask(this, new Listener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<Code> data) {
                    // Only a licence record that the server sent and LoadTask saved opens the app.
                    if (success.equals("1") && !data.isEmpty()) {
                        openMainActivity();
                    } else {
                        // When success is "1" but no record came back, the server's message is
                        // shown; otherwise a generic server error is shown.
                        methods.getVerifyDialog(getString(R.string.error_unauth_access),
                                success.equals("1") ? message : getString(R.string.err_server));
                    }
                }
            }, Setting.apikey).execute();
        } else {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash, so back from MainActivity leaves the app instead of returning
        // here.
        finish();
    }
}
