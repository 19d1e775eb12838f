/*
 * Collects free text and posts it to the server as a "user_suggestion" request through LoadReport,
 * with a progress dialog shown from the task's onStart until its onEnd. The submit button calls
 * send only once the text is non-blank and a network is up. The reply's success flag picks between
 * a generic server-error toast and the server's own message, and a verify status of "1" then
 * closes the screen.
 */
package manipur.online.radio.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.asyncTask.LoadReport;
import manipur.online.radio.ifSupported.IsToolBarColor;
import manipur.online.radio.interfaces.SuccessListener;

/**
 * Sends a suggestion to the server; FeedbackActivity is the same screen with another method.
 */
public class SuggestionActivity extends AppCompatActivity {

    /**
     * Passed as method_name to getAPIRequest; it alone decides which server action receives the
     * text.
     */
    String method = "user_suggestion";
    Methods methods;
    EditText et_text;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or it would not apply
        // to the views inflated below.
        setTheme(OnlineRadioUtil.isDarkMode() ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

        methods = new Methods(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");

        et_text = findViewById(R.id.et_suggestion);
        findViewById(R.id.button_suggestion_submit).setOnClickListener(v -> {
            // Whitespace-only input counts as empty here, but the text sent later is the untrimmed
            // field value.
            if (et_text.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_text), Toast.LENGTH_SHORT).show();
            } else if (!methods.isNetworkAvailable()) {
                Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
            } else {
                send();
            }
        });
    }

    private void send() {
        // Of getAPIRequest's positional arguments only userID and message carry values; a
        // logged-out user sends "", which the request builder leaves out, and the field text is
        // read when send runs.
        new LoadReport(new SuccessListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message) {
                progressDialog.dismiss();
                // Any success other than "1" stops here, so the server's message is shown only for
                // a successful reply.
                if (!success.equals("1")) {
                    Toast.makeText(SuggestionActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SuggestionActivity.this, message, Toast.LENGTH_SHORT).show();
                // Success with another verify status keeps the screen open with the text still in
                // the field.
                if (verifyStatus.equals("1")) {
                    finish();
                }
            }
        }, methods.getAPIRequest(method, 0, "", "", "", "", "", "", "", "", "", "", "", "", "",
                Setting.isLogged ? Setting.itemUser.getId() : "", et_text.getText().toString(), null)).execute();
    }
}
