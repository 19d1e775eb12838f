/*
 * Shows the about screen. It picks the light or dark theme, sets up a toolbar with a back arrow,
 * runs the ifSupported helpers, and fills the author, email, website and contact text from
 * Setting. The share and rate rows open the store page for this app's package, the privacy and
 * feedback rows open their activities, and the version label shows BuildConfig.VERSION_NAME.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import manipur.online.radio.BuildConfig;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.ifSupported.IsRTL;
import manipur.online.radio.ifSupported.IsScreenshot;
import manipur.online.radio.ifSupported.IsStatusBar;
import manipur.online.radio.ifSupported.IsToolBarColor;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme runs before super.onCreate and setContentView, because a theme set after the
        // layout is inflated would not restyle views that already exist.
        if( OnlineRadioUtil.isDarkMode()) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar mToolbar = findViewById(R.id.toolbarAbout);
        setSupportActionBar(mToolbar);
        setTitle(getResources().getString(R.string.about));
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        IsToolBarColor.ifSupported(this, mToolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsRTL.ifSupported(this);
        IsScreenshot.ifSupported(this);

        TextView tv_company = findViewById(R.id.company);
        TextView tv_email = findViewById(R.id.email);
        TextView tv_website = findViewById(R.id.website);
        TextView tv_contact = findViewById(R.id.contact);

        tv_company.setText(Setting.appauthor);
        tv_email.setText(Setting.email);
        tv_website.setText(Setting.website);
        tv_contact.setText(Setting.appcontact);

        LinearLayout nav_share = findViewById(R.id.nav_share);
        // Share and rate build the same store-page intent from getPackageName, so both rows open
        // this app's own listing.
        nav_share.setOnClickListener(v -> {
            final String appPackageName = getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        });

        LinearLayout nav_rate = findViewById(R.id.nav_rate);
        nav_rate.setOnClickListener(v -> {
            final String appPackageName = getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        });

        LinearLayout nav_privacy = findViewById(R.id.nav_privacy);
        nav_privacy.setOnClickListener(v -> startActivity(new Intent(AboutActivity.this, PrivacyPolicyActivity.class)));

        LinearLayout nav_feedback = findViewById(R.id.feedback);
        nav_feedback.setOnClickListener(v -> startActivity(new Intent(AboutActivity.this, FeedbackActivity.class)));

        // The feedback row is hidden unless Setting.isLogin is true; its click listener is
        // attached either way.
        if (Setting.isLogin){
            nav_feedback.setVisibility(View.VISIBLE);
        } else {
            nav_feedback.setVisibility(View.GONE);
        }

        TextView tv_version = findViewById(R.id.version);
        tv_version.setText(BuildConfig.VERSION_NAME);
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling, which the toolbar's navigation click also
        // reaches.
        super.onBackPressed();
    }

}
