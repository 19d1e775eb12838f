/*
 * Takes an email and password, checks that both are filled in and that the network is up, then
 * sends a "login" request through LoadLogin. A progress dialog covers the request. On success the
 * user becomes Setting.itemUser, Setting.isLogged is set, the details and remember choice go to
 * SharedPref, and the screen closes. A failed call or a refused login shows a toast and leaves the
 * form as it was.
 */
package manipur.online.radio.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.SharedPref.SharedPref;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.asyncTask.LoadLogin;
import manipur.online.radio.ifSupported.IsToolBarColor;
import manipur.online.radio.interfaces.LoginListener;

/**
 * Signs in with email and password against the app's own server. A remembered login is filled in
 * again and restored by SplashActivity at the next start (auto-login).
 */
public class LoginActivity extends AppCompatActivity {

    Methods methods;
    SharedPref sharedPref;
    EditText et_email, et_password;
    CheckBox cb_remember;
    ProgressDialog progressDialog;
    /**
     * Kept as a field because onEnd reads the parsed user back from it with getItemUser.
     */
    LoadLogin loadLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(OnlineRadioUtil.isDarkMode() ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        methods = new Methods(this);
        sharedPref = new SharedPref(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");

        et_email = findViewById(R.id.et_login_email);
        et_password = findViewById(R.id.et_login_password);
        cb_remember = findViewById(R.id.cb_remember);
        // The fields are refilled only when the saved remember flag is on.
        if (sharedPref.getIsRemember()) {
            et_email.setText(sharedPref.getEmail());
            et_password.setText(sharedPref.getPassword());
            cb_remember.setChecked(true);
        }

        findViewById(R.id.button_login).setOnClickListener(v -> {
            // The email is trimmed but the password is not, so a password made only of spaces
            // passes this check and is sent as typed.
            if (et_email.getText().toString().trim().isEmpty() || et_password.getText().toString().isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_email_password), Toast.LENGTH_SHORT).show();
            } else if (!methods.isNetworkAvailable()) {
                Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
            } else {
                login(et_email.getText().toString().trim(), et_password.getText().toString());
            }
        });
    }

    /**
     * Runs only after the form and network checks pass. The callbacks reach this activity's
     * dialog, checkbox and the password passed in.
     */
    private void login(String email, String password) {
        loadLogin = new LoadLogin(new LoginListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String s, String success, String message, String user_id, String name) {
                progressDialog.dismiss();
                // s is the call's own status and success is the login result. A failed call gives
                // the generic server error, while a refused login shows the server's message.
                if (!s.equals("1")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                } else if (success.equals("1")) {
                    Setting.isLogged = true;
                    Setting.itemUser = loadLogin.getItemUser();
                    // The password is passed separately from the user object, together with the
                    // remember choice and the login type "Normal".
                    sharedPref.setLoginDetails(Setting.itemUser, cb_remember.isChecked(), password, "Normal");
                    // Auto-login follows the same checkbox, so unticking it turns off both the
                    // remembered fields and auto-login.
                    sharedPref.setIsAutoLogin(cb_remember.isChecked());
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }, methods.getAPIRequest("login", 0, "", "", "", "", "", email, password,
                "", "", "", "", "", "", "", "", null));
        // The request is sent only here, after loadLogin is assigned, so onEnd can safely read
        // getItemUser from it.
        loadLogin.execute();
    }
}
