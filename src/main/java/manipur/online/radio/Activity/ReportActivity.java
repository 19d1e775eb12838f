/*
 * Shows the song at Setting.playPos in the shared play list as a read-only card and lets a
 * logged-in user send a text report about it. onCreate sets the theme, toolbar and card, then
 * wires the submit button. The button checks the text, then the login state, and only then calls
 * loadReportSubmit. That method posts a "song_report" request through LoadReport and closes the
 * screen when the server accepts it. format turns the song's view count into a short label such as
 * "1.2k".
 */
package manipur.online.radio.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.like.LikeButton;
import com.lantevik.lic.Lantevik;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.text.DecimalFormat;

import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.asyncTask.LoadReport;
import manipur.online.radio.ifSupported.IsRTL;
import manipur.online.radio.ifSupported.IsScreenshot;
import manipur.online.radio.ifSupported.IsStatusBar;
import manipur.online.radio.ifSupported.IsToolBarColor;
import manipur.online.radio.interfaces.SuccessListener;
import manipur.online.radio.item.ItemSong;

public class ReportActivity extends AppCompatActivity {

    Methods methods;
    private EditText editText_report;
    private ProgressDialog progressDialog;
    Lantevik lantevik;

    private ItemSong itemSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        if(OnlineRadioUtil.isDarkMode()){
            setTheme(R.style.AppTheme2);
        }else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        lantevik = new Lantevik(ReportActivity.this);

        // Setting.playPos must be a valid index into Setting.arrayList_play when this screen
        // opens, since the whole card reads from this item.
        itemSong = Setting.arrayList_play.get(Setting.playPos);

        methods = new Methods(this);

        // One dialog is reused for every submit: the listener shows it in onStart and dismisses it
        // in onEnd.
        progressDialog = new ProgressDialog(ReportActivity.this);
        progressDialog.setMessage(getString(R.string.loading));

        Toolbar toolbar = findViewById(R.id.toolbar_about);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (OnlineRadioUtil.isDarkMode()){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
        }
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        Button button_submit = findViewById(R.id.button_report_submit);
        editText_report = findViewById(R.id.et_report);
        TextView tv_name = findViewById(R.id.song_title);
        tv_name.setText(itemSong.getTitle());

        // Checks run in a fixed order. Whitespace-only text gets a toast. A logged-out user is
        // sent to methods.clickLogin. Only a logged-in user with text reaches the network call.
        // The trim is used only for this check, so the text sent is untrimmed.
        button_submit.setOnClickListener(v -> {
            if (editText_report.getText().toString().trim().isEmpty()) {
                Toast.makeText(ReportActivity.this, getString(R.string.enter_report), Toast.LENGTH_SHORT).show();
            }else {
                if (Setting.isLogged) {
                    loadReportSubmit();
                } else {
                    methods.clickLogin();
                }
            }
        });

        // Init Song details
        TextView SongName = findViewById(R.id.tv_songlist_name);
        TextView SongArtist = findViewById(R.id.tv_songlist_cat);
        ImageView SongImage = findViewById(R.id.iv_songlist);
        EqualizerView equalizerView = findViewById(R.id.equalizer_view);
        TextView SongViews = findViewById(R.id.tv_songlist_vie);
        LikeButton imageView_fav = findViewById(R.id.imageView_fav_home);
        TextView SongAvgRate = findViewById(R.id.tv_songlist_avg_rate);
        RatingBar SongRatBar = findViewById(R.id.rb_songlist);

        // The shared song row layout also holds an equalizer and a like button; both are hidden so
        // the card only displays data.
        equalizerView.setVisibility(View.GONE);
        imageView_fav.setVisibility(View.GONE);

        SongName.setText(itemSong.getTitle());
        SongArtist.setText(itemSong.getCategory_name());
        // The view count arrives as a string and is parsed as a double, so a non-numeric value
        // would throw NumberFormatException here.
        SongViews.setText(format((Double.parseDouble(itemSong.getTotal_views()))));

        if (OnlineRadioUtil.isDarkMode()){
            Picasso.get().load(itemSong.getImage_thumb())
                    .placeholder(R.drawable.placeholder_song_night)
                    .into(SongImage);
        }else {
            Picasso.get().load(itemSong.getImage_thumb())
                    .placeholder(R.drawable.placeholder_song_light)
                    .into(SongImage);
        }

        SongAvgRate.setText(itemSong.getAverageRating());
        // The same rating string is shown as text and parsed as a float for the bar, so it must be
        // numeric.
        SongRatBar.setRating(Float.parseFloat(itemSong.getAverageRating()));
    }

    /**
     * Takes the integer part, finds the power of ten and picks a suffix for each group of three
     * digits. For 1234, i=3 and m=1, giving "1.2k"; 1500000 gives i=6, m=2, "1.5M"; 999 stays
     * "999". 999999 gives "1000.0k", because rounding happens after the suffix is chosen. For 0,
     * log10 is -Infinity, so i becomes a very negative int and the plain "0" branch runs. The
     * blank first suffix is never used, because that branch needs i >= 3.
     */
    public String format(Number n) {
        char[] s = new char[] {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long l = n.longValue();
        double d = l;
        int i = (int) Math.floor(Math.log10(d));
        int m = i / 3;
        if (i >= 3 && m<s.length) {
            return new DecimalFormat("#0.0").format(d/Math.pow(10, m*3)) + s[m];
        } else {
            return new DecimalFormat("#,##0").format(l);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's home arrow behaves like the back key; super is still called and its result
        // is returned.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public void loadReportSubmit() {
        // With no network, only a toast is shown and no request is built.
        if (methods.isNetworkAvailable()) {
            SuccessListener listener = new SuccessListener() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onEnd(String success, String registerSuccess, String response) {
                    // The dialog is dismissed before any branch, so it closes whatever the
                    // outcome.
                    progressDialog.dismiss();
                    // A success of "1" with any registerSuccess other than "1" leaves the screen
                    // open and shows the server's message.
                    if (success.equals("1")) {
                        if (registerSuccess.equals("1")) {
                            finish();
                            Toast.makeText(ReportActivity.this, response, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ReportActivity.this, response, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any success other than "1" shows the generic server error instead of the
                        // server's text.
                        Toast.makeText(ReportActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The request carries page 0, the song id, the user id and the raw report text; every
            // other slot is an empty string. Setting.itemUser is read here, which the click
            // handler allows only when Setting.isLogged is true.
            LoadReport loadReport = new LoadReport(listener, methods.getAPIRequest("song_report",0, "", itemSong.getId(),
                    "", "", "", "",
                    "", "", "", "", "", "",
                    "", Setting.itemUser.getId(), editText_report.getText().toString(), null));
            loadReport.execute();
        } else {
            Toast.makeText(ReportActivity.this, getResources().getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }
}
