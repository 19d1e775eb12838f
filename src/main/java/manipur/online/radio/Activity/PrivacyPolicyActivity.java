/*
 * Sets the theme from the stored dark-mode flag and adds a toolbar whose navigation icon goes
 * back. It then renders the HTML string in Setting.privacy into a single TextView. The text is
 * read once in onCreate, so a later change to Setting.privacy shows only when the screen opens
 * again.
 */
package manipur.online.radio.Activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.ifSupported.IsToolBarColor;

/**
 * Shows the privacy policy that app_details delivered (Setting.privacy) as HTML.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the layout inflates
        // with the manifest's theme.
        setTheme(OnlineRadioUtil.isDarkMode() ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");

        ((TextView) findViewById(R.id.tv_privacy)).setText(Html.fromHtml(Setting.privacy));
    }
}
