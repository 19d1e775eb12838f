/*
 * Builds the app's main player screen. It has a toolbar with a navigation drawer and a sliding-up
 * panel, which holds a mini header and an expanded player with a pager of queue artwork, transport
 * buttons, volume, rating, share, favourite, recording and a sleep timer. Playback runs in
 * PlayerService. This activity only sends it intents carrying action strings, and reads
 * PlayerService.exoPlayer and getInstance() for position, duration, stream type and audio session.
 * Shared state lives in static Setting fields: the queue arrayList_play, playPos, the Radio mode
 * string and the Now_Play style. onCreate fills these from SharedPref before choosing a layout.
 * Changes come back as GlobalBus events, received only between onStart and onStop, which redraw
 * texts, icons and the pager.
 */
package manipur.online.radio.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.util.Util;
import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lantevik.lic.Lantevik;
import com.shawnlin.numberpicker.NumberPicker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.Receiver.MyReceiver;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.SharedPref.SharedPref;
import manipur.online.radio.Utils.GlobalBus;
import manipur.online.radio.Utils.LoadColor;
import manipur.online.radio.Utils.MYRecord;
import manipur.online.radio.Utils.MessageEvent;
import manipur.online.radio.Utils.NavigationUtil;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.asyncTask.GetRating;
import manipur.online.radio.asyncTask.LoadRating;
import manipur.online.radio.ifSupported.IsRTL;
import manipur.online.radio.ifSupported.IsScreenshot;
import manipur.online.radio.ifSupported.IsStatusBar;
import manipur.online.radio.ifSupported.IsToolBarColor;
import manipur.online.radio.interfaces.RatingListener;
import manipur.online.radio.item.ItemSong;
import manipur.online.radio.preferences.PreferenceUtil;
import manipur.online.radio.view.BarVisualizer;
import manipur.online.radio.view.BlurImage;
import manipur.online.radio.view.PlayPauseView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles every transport button, dispatching on view id. The other widgets get
 * lambdas or anonymous listeners in onCreate.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    Methods methods;
    SlidingUpPanelLayout mLayout;
    TextView tb_title, textView_timer, name, name_cat,tv_song_count;
    ImageView next, previous;
    ImageView timer, main_play;
    TextView textView_song;
    ViewPager viewpager;
    ImagePagerAdapter imagePagerAdapter;
    SharedPref sharedPref;
    BarVisualizer barVisualizer;
    RelativeLayout progressBar, min_header;
    ProgressBar main_progressBar;
    PlayPauseView iv_music_play;
    MYRecord myRecord;
    /**
     * Set by the panel slide listener: true once the slide offset reaches 1 (fully open), false at
     * 0 (fully collapsed).
     */
    Boolean isExpand = false;
    RatingBar ratingBar;
    AudioManager audioManager;
    SeekBar volumeSeekBar;
    ImageView microphone, iv_max_fav, imageView_pager;
    LinearLayout layout_bott;
    /**
     * Created while the activity is being constructed on the main thread, so the `run` callbacks
     * it posts execute on the UI thread. onPause removes them, and seekUpdation re-posts them.
     */
    Handler seekHandler = new Handler();
    /** Runs the one sleep-timer countdown; each updateTimer call replaces the pending tick. */
    Handler timerHandler = new Handler();
    /** Picasso holds targets weakly: this keeps Colors_text's thumbnail target until it answers. */
    Target textTarget;
    NavigationView navigationView;
    /**
     * Kept as a field, not a local, so the LoadRating callback in loadRatingApi can dismiss the
     * same dialog that openRateDialog showed.
     */
    Dialog dialog_rate;
    DrawerLayout drawer;
    Toolbar toolbar;
    TextView tv_current_time, tv_total_time;
    SeekBar seekBar_music;
    MenuItem menu_On_Demando;
    DBHelper dbHelper;
    FragmentManager fm;
    /**
     * The ANDROID_ID secure setting. It is sent as the device identifier in both rating API
     * requests.
     */
    String deviceId;
    Lantevik lantevik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Night mode is read first and setTheme is called before super.onCreate, so AppTheme2 or
        // AppTheme applies to the whole inflated layout.
        sharedPref = new SharedPref(this);
        if (sharedPref.getNightMode()) {
            Setting.isDarkMode = true;
            setTheme(R.style.AppTheme2);
        } else {
            Setting.isDarkMode = false;
            setTheme(R.style.AppTheme);
        }
        // Persisted preferences are copied into static Setting fields so helpers and callbacks
        // elsewhere can read them without a SharedPref instance.
        Setting.isPurchases = sharedPref.getIsPurchase();
        Setting.StatusBar = sharedPref.getStatusBar();
        Setting.isToolBarColor = sharedPref.getToolbar_Color();
        Setting.switch_volume = sharedPref.getSwitch_volume();
        Setting.switch_equalizer = sharedPref.getSwitch_equalizer();
        Setting.isColor = sharedPref.getColor();
        Setting.blur_amount = sharedPref.getBlurAmount();
        // Now_Play is the ordinal of the chosen now-playing screen. It selects the activity layout
        // here, the pager page layout in instantiateItem, and the background treatment in
        // changeText.
        Setting.Now_Play = PreferenceUtil.getInstance(this).getNowPlayingScreen().ordinal();

        super.onCreate(savedInstanceState);

        // Style 0, and any value outside 0 to 5, uses activity_base. Styles 1 to 5 all inflate
        // activity_base2 and differ only later, in page layout and colouring.
        switch (Setting.Now_Play) {
            case 0:
                setContentView(R.layout.activity_base);
                break;
            case 1:
                setContentView(R.layout.activity_base2);
                break;
            case 2:
                setContentView(R.layout.activity_base2);
                break;
            case 3:
                setContentView(R.layout.activity_base2);
                break;
            case 4:
                setContentView(R.layout.activity_base2);
                break;
            case 5:
                setContentView(R.layout.activity_base2);
                break;

            default:
                setContentView(R.layout.activity_base);
                break;
        }

        lantevik= new Lantevik(this);
        dbHelper = new DBHelper(this);
        // Setting.context points at this activity. onSongChange sets it again whenever a song
        // event arrives.
        Setting.context = this;
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        methods = new Methods(this);
        myRecord = new MYRecord(this);

        fm = getFragmentManager();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        Menu menuNav = navigationView.getMenu();
        menu_On_Demando = menuNav.findItem(R.id.nav_demando);
        // The toggle ties the drawer to the toolbar. Its own hamburger indicator is switched off
        // further down, so a custom icon and click listener take over.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // With the drawer indicator disabled, toolbar navigation clicks go to this listener
        // instead of the toggle, so the drawer still opens from the start edge.
        toggle.setToolbarNavigationClickListener(v -> drawer.openDrawer(GravityCompat.START));

        // These ifSupported helpers apply the saved toolbar colour, status bar, right-to-left and
        // screenshot preferences to this window before the menu icon is picked.
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "home");
        IsStatusBar.ifSupported(this);
        IsRTL.ifSupported(this);
        IsScreenshot.ifSupported(this);

        // The light ic_menu2 icon is used on dark backgrounds: in dark mode, or when the toolbar
        // is coloured (which also makes the title white). Otherwise ic_menu1 is used.
        if (OnlineRadioUtil.isDarkMode()) {
            toggle.setHomeAsUpIndicator(R.drawable.ic_menu2);
        } else {
            if (Setting.isToolBarColor) {
                toggle.setHomeAsUpIndicator(R.drawable.ic_menu2);
                toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

            } else {
                toggle.setHomeAsUpIndicator(R.drawable.ic_menu1);

            }
        }
        // syncState runs before setDrawerIndicatorEnabled(false), so the toggle first adopts the
        // drawer's state and then shows the home-as-up icon set above.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);

        imagePagerAdapter = new ImagePagerAdapter();
        viewpager = findViewById(R.id.viewPager_song);
        // Keeps up to five pages on each side of the current page alive. This lets onPageSelected
        // usually find a neighbouring page by its tag without it being re-created.
        viewpager.setOffscreenPageLimit(5);

        mLayout = findViewById(R.id.sliding_layout);
        min_header = findViewById(R.id.rl_min_header);
        barVisualizer = findViewById(R.id.visualizer);
        iv_music_play = findViewById(R.id.iv_music_play);
        tb_title = findViewById(R.id.tb_title);
        progressBar = findViewById(R.id.rl_music_loading);
        textView_timer = findViewById(R.id.textView_timer);
        main_progressBar = findViewById(R.id.progressBar);

        name_cat = findViewById(R.id.name_cat);
        name = findViewById(R.id.name);
        timer = findViewById(R.id.timer);
        previous = findViewById(R.id.previous);
        main_play = findViewById(R.id.main_play);
        next = findViewById(R.id.next);
        microphone = findViewById(R.id.microphone);
        textView_song = findViewById(R.id.textView_song);
        ratingBar = findViewById(R.id.rb_music);
        iv_max_fav = findViewById(R.id.bottombar_img_Favorite);
        layout_bott = findViewById(R.id.layout_bott22);
        tv_song_count= findViewById(R.id.tv_music_song_count);

        // INVISIBLE rather than GONE keeps the microphone's space in the layout when recording is
        // switched off.
        if (Setting.isRecoding) {
            microphone.setVisibility(View.VISIBLE);
        } else {
            microphone.setVisibility(View.INVISIBLE);
        }
        // Both skip buttons are tinted with the colour returned by methods.colorUtils().
        next.setColorFilter(methods.colorUtils());
        previous.setColorFilter(methods.colorUtils());

        RelativeLayout rl_volume = findViewById(R.id.rl_volume);

        // The volume row stays in the layout even when the volume switch is off. It is only made
        // INVISIBLE.
        if (Setting.switch_volume) {
            rl_volume.setVisibility(View.VISIBLE);
        } else {
            rl_volume.setVisibility(View.INVISIBLE);
        }
        // Both open-player views expand the panel only from COLLAPSED. Taps while it is dragging,
        // expanded or hidden are ignored.
        findViewById(R.id.iv_open_player).setOnClickListener(v -> {
            if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        findViewById(R.id.iv_open_player_2).setOnClickListener(v -> {
            if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        iv_music_play.setOnClickListener(this);
        iv_max_fav.setOnClickListener(this);
        timer.setOnClickListener(this);
        previous.setOnClickListener(this);
        main_play.setOnClickListener(this);
        next.setOnClickListener(this);
        microphone.setOnClickListener(this);

        // Fills the song label right away from Setting.songName. Later updates arrive through the
        // "songName" message event.
        ChangeSongName();

        // optionButton and optionView are found by the same id, so both refer to one view and the
        // visibility calls below act on it twice.
        final ImageView optionButton = findViewById(R.id.iv_max_option);
        final View optionView = findViewById(R.id.iv_max_option);

        if (Setting.isLogin) {
            optionButton.setVisibility(View.VISIBLE);
            optionView.setVisibility(View.VISIBLE);
        } else {
            optionButton.setVisibility(View.GONE);
            optionView.setVisibility(View.GONE);
        }
        // The report screen opens only when a queue exists and the mode is "radio". In other cases
        // the tap does nothing.
        optionButton.setOnClickListener(v -> {
            if (Setting.arrayList_play.size() != 0) {
                if (Setting.Radio.equals("radio")) {
                    NavigationUtil.ReportActivity(this);
                }
            }
        });

        // The size check guards openRateDialog, which reads arrayList_play at playPos without
        // bounds checks.
        findViewById(R.id.iv_music_rate).setOnClickListener(v -> {
            if (Setting.arrayList_play.size() > 0) {
                    openRateDialog();
            }
        });

        findViewById(R.id.equalizer).setOnClickListener(v -> NavigationUtil.EqualizerActivity(this));
        // The shared plain-text message is the current item's title, a blank line, its category,
        // then a line built from getPackageName(). With an empty queue, a toast is shown instead.
        findViewById(R.id.iv_music_share).setOnClickListener(v -> {
            if (Setting.arrayList_play.size() > 0) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, Setting.arrayList_play.get(Setting.playPos).getTitle()
                        + "\n\n" + Setting.arrayList_play.get(Setting.playPos).getCategory_name()
                        + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("text/plain");
                startActivity(share);
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
            }
        });

        // A listener, even an empty one, makes rl_c clickable, so taps on it are consumed there
        // and do not reach whatever lies underneath.
        findViewById(R.id.rl_c).setOnClickListener(v -> {
        });

        // The bar's range is the music stream's maximum volume, and it starts at the current
        // level, so one progress step equals one volume index.
        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    // This runs for user drags and also for setProgress calls from
                    // onKeyDown/onKeyUp. If exoPlayer is not available the call throws and the
                    // music stream is set instead. Flag 0 means the system volume UI is not shown.
                    audioManager.setStreamVolume(Util.getStreamTypeForAudioUsage(PlayerService.exoPlayer.getAudioAttributes().usage), progress, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Time_And_Recoding restores the timer icon and a running countdown from preferences.
        // PermissionDialog may then prompt for microphone access for the visualizer.
        Time_And_Recoding();
        PermissionDialog();
        tv_current_time = findViewById(R.id.tv_current_time);
        tv_total_time = findViewById(R.id.tv_time);

        // In "demando" mode both clock labels start at 00:00 until the first seekUpdation fills in
        // real values.
        if (Setting.Radio.equals("demando")) {
            tv_current_time.setText("00:00");
            tv_total_time.setText("00:00");
        }
        seekBar_music = findViewById(R.id.audio_progress_control);
        seekBar_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only on release. The bar's percentage is converted to a position
            // with the service's duration and sent as "seekto" with ACTION_SEEKTO. If the service
            // instance is missing, the exception is caught and no seek is sent.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentPosition = seekBar.getProgress();
                try {
                    Intent intent = new Intent(BaseActivity.this, PlayerService.class);
                    intent.setAction("action.ACTION_SEEKTO");
                    intent.putExtra("seekto",
                            methods.getSeekFromPercentage(currentPosition,
                                    PlayerService.getInstance().getDuration()));
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // slideOffset runs from 0 (collapsed) to 1 (expanded). In between, the mini header
                // fades as 1 - offset; for example, 0.25 gives alpha 0.75. At full expansion it
                // becomes INVISIBLE.
                if (slideOffset == 0) {
                    isExpand = false;
                    min_header.setVisibility(View.VISIBLE);

                } else if (slideOffset > 0 && slideOffset < 1.0f) {
                    min_header.setVisibility(View.VISIBLE);
                    min_header.setAlpha(1 - slideOffset);

                } else {
                    isExpand = true;
                    min_header.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // On expansion the pager jumps to the playing item. If setCurrentItem throws, for
                // example because the queue changed size under the adapter, the adapter is
                // refreshed and the jump is retried.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    //expand
                    try {
                        viewpager.setCurrentItem(Setting.playPos);
                    } catch (Exception e) {
                        imagePagerAdapter.notifyDataSetChanged();
                        viewpager.setCurrentItem(Setting.playPos);
                    }
                }
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping only updates the header texts for the browsed item; it does not change
                // playback. The page is found by the "myview" + index tag from instantiateItem,
                // and its play button shows only when that page is not the one playing.
                changeTextPager(Setting.arrayList_play.get(i));
                android.view.View currentSelectedView = viewpager.findViewWithTag("myview" + i);
                if (currentSelectedView != null) {
                    ImageView iv_vp_play = currentSelectedView.findViewById(R.id.iv_vp_play);
                    if (Setting.playPos == i) {
                        iv_vp_play.setVisibility(View.GONE);
                    } else {
                        iv_vp_play.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        findViewById(R.id.ll_my_).setOnClickListener(v -> {
        });

    }

    /**
     * Toggles the current item in the favourites database by its id, then shows a snack bar and
     * swaps the heart icon. Any exception, such as an index past the queue end, is printed and
     * ignored, leaving the icon unchanged.
     */
    public void fav() {
        try {
            if (dbHelper.isFav(Setting.arrayList_play.get(Setting.playPos).getId())) {
                dbHelper.removeFav(Setting.arrayList_play.get(Setting.playPos).getId());
                methods.showSnackBar(getString(R.string.remove_from_fav));
                changeFav(false);
            } else {
                dbHelper.addtoFavorite(Setting.arrayList_play.get(Setting.playPos));
                methods.showSnackBar(getString(R.string.add_to_fav));
                changeFav(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ic_heart2 marks a favourite and ic_heart a non-favourite. changeText also uses this to
     * reflect the database state of each new song.
     */
    public void changeFav(Boolean isFav) {
        if (isFav) {
            iv_max_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart2));
        } else {
            iv_max_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
        }
    }

    /**
     * Prompts only when the visualizer is enabled, the user has not turned the prompt off, and
     * RECORD_AUDIO is not yet granted. The positive button, labelled cancel, stores the opt-out.
     * The negative button, labelled permission granted, calls checkVisualizer_true to request the
     * permission.
     */
    private void PermissionDialog() {
        if (Setting.visualizer && sharedPref.getCheckPermission()) {
            if (!checkVisualizer()) {
                AlertDialog.Builder builder;
                // From Lollipop on, the dialog uses ThemeDialog2 in dark mode and ThemeDialog
                // otherwise. Older versions use the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (OnlineRadioUtil.isDarkMode()) {
                        builder = new AlertDialog.Builder(this, R.style.ThemeDialog2);
                    } else {
                        builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
                    }
                } else {
                    builder = new AlertDialog.Builder(this);
                }
                builder.setTitle(getString(R.string.permissions_required));
                builder.setMessage(getString(R.string.set_permission));
                builder.setPositiveButton(getString(R.string.cancel),
                        (dialog, which) -> sharedPref.setCheckPermission(false));
                builder.setNegativeButton(getString(R.string.permission_granted),
                        (dialog, which) -> checkVisualizer_true());
                builder.show();
            }
        }
    }

    private void Time_And_Recoding() {
        // When a sleep time is stored, the stopwatch turns red and the countdown restarts from the
        // saved end time, so the timer survives the activity being re-created.
        if (sharedPref.getIsSleepTimeOn()) {
            timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch_r));
            sharedPref.setCheckSleepTime();
            updateTimer(sharedPref.getSleepTime());
        } else {
            // Style 3 uses the same light icon variants as dark mode. The same rule appears in
            // updateTimer, openCancelTimerDialog and the microphone icons below.
            if (OnlineRadioUtil.isDarkMode()) {
                timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
            } else {
                if (Setting.Now_Play == 3) {
                    timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
                } else {
                    timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch));
                }
            }
        }
        // Record starts a recording when canRecordNew is true and stops one when it is false. So
        // false means a recording is running, and the stop-style _b icons are shown.
        if (!Setting.canRecordNew) {
            if (OnlineRadioUtil.isDarkMode()) {
                microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone_b));
            } else {
                if (Setting.Now_Play == 3) {
                    microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone_b));
                } else {
                    microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone_b2));
                }
            }
        } else {
            if (OnlineRadioUtil.isDarkMode()) {
                microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone2));
            } else {
                if (Setting.Now_Play == 3) {
                    microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone2));
                } else {
                    microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The timer button opens the picker only while something has played. With no playback it
        // can still open the cancel dialog for a timer already set, otherwise it shows an error.
        switch (v.getId()) {
            case R.id.previous:
                previous();
                break;
            case R.id.main_play:
                playPause();
                break;
            case R.id.next:
                next();

                break;
            case R.id.bottombar_img_Favorite:
                if (Setting.arrayList_play.size() > 0) {
                        fav();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.err_no_songs_selected), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_music_play:
                playPause();
                break;

            case R.id.microphone:
                Record();
                break;
            case R.id.timer:
                if (Setting.isPlayed) {
                    if (!sharedPref.getIsSleepTimeOn()) {
                        opneTimer();
                    } else {
                        openCancelTimerDialog();
                    }
                } else {
                    if (!sharedPref.getIsSleepTimeOn()) {
                        methods.showSnackBarError(getString(R.string.err_no_songs_selected));
                    } else {
                        openCancelTimerDialog();
                    }
                }

                break;
            default:
                break;
        }
    }

    private void Record() {
        // Recording exists only in "radio" mode. If checkRecord just requested storage permission
        // it returns false, and this tap does nothing more; the user must tap again after
        // granting.
        if (Setting.Radio.equals("radio")) {
            if (checkRecord()) {
                if (Setting.canRecordNew) {
                    if (PlayerService.getInstance() == null) {
                        methods.showSnackBarError(getResources().getString(R.string.not_start_fm));
                    } else {
                        // Recording starts only with a live service that is both played and
                        // toggled to playing. The icon then switches to the stop-style variant.
                        if (Setting.isPlayed && Setting.isTogglePlay) {
                            myRecord.Stard_Record();
                            if (OnlineRadioUtil.isDarkMode()) {
                                microphone.setImageResource(R.drawable.ic_microphone_b);
                            } else {
                                microphone.setImageResource(R.drawable.ic_microphone_b2);
                            }
                            methods.showSnackBar(getResources().getString(R.string.recording_start));

                        } else {
                            methods.showSnackBarError(getResources().getString(R.string.not_start_fm));
                        }
                    }
                } else {
                    // Stopping swaps the icon back to the idle microphone and reports completion.
                    myRecord.Stop_Record();

                    if (OnlineRadioUtil.isDarkMode()) {
                        microphone.setImageResource(R.drawable.ic_microphone2);
                    } else {
                        microphone.setImageResource(R.drawable.ic_microphone);
                    }
                    methods.showSnackBar(getResources().getString(R.string.recording_complite));
                }
            }
        }else {
            methods.showSnackBarError(getResources().getString(R.string.recording_only));
        }
    }

    public void opneTimer() {
        // Shows the hours/minutes picker. Confirming schedules a one-shot broadcast to MyReceiver
        // at now plus the chosen length, stores it in preferences, and starts the on-screen
        // countdown.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        NumberPicker hours = dialog.findViewById(R.id.hours_picker);
        NumberPicker minutes = dialog.findViewById(R.id.minute_picker);

        Button button = dialog.findViewById(R.id.button_dialog);
        button.setOnClickListener(v -> {
            // The picker values are joined as "h:m" (for example, hours 1 and minutes 30 give
            // "1:30"). The result of convert_long is added to System.currentTimeMillis(), so it is
            // used as a millisecond duration.
            long minutes1 = Methods.convert_long(hours.getValue() + ":" + minutes.getValue());
            long currentTimeInSec = System.currentTimeMillis();
            long timeInLong = currentTimeInSec + minutes1;
            Random random = new Random();
            // The random request code, from 0 to 99, is saved with the end time.
            // openCancelTimerDialog rebuilds a matching PendingIntent from it to cancel the alarm.
            int Alerm_id = random.nextInt(100);
            sharedPref.setSleepTime(true, timeInLong, Alerm_id);
            Intent intent1 = new Intent(this, MyReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Alerm_id, intent1
                    , PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // From KitKat on, set() may be deferred or batched, so setExact is used to fire at the
            // chosen moment. Older versions use set().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInLong, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInLong, pendingIntent);
            }
            updateTimer(timeInLong);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void updateTimer(final long timeInLong) {
        // Renders the remaining time as HH:MM:SS and re-schedules itself each second while the
        // sleep flag stays on. For example, 3,725,000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60
        // = 5 s, so "01:02:05".
        timerHandler.removeCallbacksAndMessages(null);
        long timeLeftInMilliseconds = timeInLong - System.currentTimeMillis();
        if (timeLeftInMilliseconds > 0) {
            @SuppressLint("DefaultLocale") String time = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(timeLeftInMilliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(timeLeftInMilliseconds) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeftInMilliseconds) % TimeUnit.MINUTES.toSeconds(1));
            textView_timer.setVisibility(View.VISIBLE);

            textView_timer.setText(time);
            // Each tick posts to timerHandler on the main thread. When the flag has
            // been cleared by the receiver or the cancel dialog, the chain stops, the label hides
            // and the idle stopwatch icon returns.
            timerHandler.postDelayed(
                    new Runnable() {
                        public void run() {
                            if (sharedPref.getIsSleepTimeOn()) {
                                updateTimer(timeInLong);
                                timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch_r));
                            } else {
                                if (OnlineRadioUtil.isDarkMode()) {
                                    timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
                                } else {
                                    if (Setting.Now_Play == 3) {
                                        timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
                                    } else {
                                        timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch));
                                    }
                                }
                                textView_timer.setVisibility(View.GONE);
                            }
                        }
                    }, 1000
            );
        } else {
            textView_timer.setVisibility(View.GONE);
        }
    }

    private void openCancelTimerDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (OnlineRadioUtil.isDarkMode()) {
                builder = new AlertDialog.Builder(this, R.style.ThemeDialog2);
            } else {
                builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
            }
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.cancel_timer));
        builder.setMessage(getString(R.string.sure_cancel_timer));
        // Cancelling rebuilds the PendingIntent with the stored sleep id and the same MyReceiver
        // intent, so it matches the scheduled one. Both it and the alarm are cancelled, and the
        // preferences are reset to off, 0, 0.
        builder.setPositiveButton(getString(R.string.stop), (dialog, which) -> {
            textView_timer.setVisibility(View.GONE);
            if (OnlineRadioUtil.isDarkMode()) {
                timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
            } else {
                if (Setting.Now_Play == 3) {
                    timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
                } else {
                    timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch));
                }
            }
            Intent intent1 = new Intent(BaseActivity.this, MyReceiver.class);
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(BaseActivity.this,
                    sharedPref.getSleepID(), intent1, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager1 = (AlarmManager) getSystemService(ALARM_SERVICE);
            pendingIntent1.cancel();
            alarmManager1.cancel(pendingIntent1);
            sharedPref.setSleepTime(false, 0L, 0);
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.show();
    }

    public void next() {
        // Needs a non-empty queue and a network connection. Which item comes next is decided by
        // PlayerService on ACTION_NEXT.
        if (Setting.arrayList_play.size() > 0) {
            if (methods.isNetworkAvailable()) {
                Intent next = new Intent(this, PlayerService.class);
                next.setAction("action.ACTION_NEXT");
                startService(next);
            } else {
                methods.showSnackBarError(getString(R.string.err_internet_not_conn));
            }
        } else {
            methods.showSnackBarError(getString(R.string.err_no_songs_selected));
        }
    }

    public void previous() {
        // Same checks as next(). PlayerService picks the previous item on ACTION_PREVIOUS.
        if (Setting.arrayList_play.size() > 0) {
            if (methods.isNetworkAvailable()) {
                Intent previous = new Intent(this, PlayerService.class);
                previous.setAction("action.ACTION_PREVIOUS");
                startService(previous);
            } else {
                methods.showSnackBarError(getString(R.string.err_internet_not_conn));
            }
        } else {
            methods.showSnackBarError(getString(R.string.err_no_songs_selected));
        }
    }

    public void playPause() {
        // Once something has been played, ACTION_TOGGLE is sent without a network check. Only a
        // first start with ACTION_PLAY requires connectivity.
        if (Setting.arrayList_play.size() > 0) {
            Intent playIntent = new Intent(this, PlayerService.class);
            if (Setting.isPlayed) {
                playIntent.setAction("action.ACTION_TOGGLE");
                startService(playIntent);
            } else {
                if (methods.isNetworkAvailable()) {
                    playIntent.setAction("action.ACTION_PLAY");
                    startService(playIntent);
                } else {
                    methods.showSnackBarError(getString(R.string.err_internet_not_conn));
                }
            }
        } else {
            methods.showSnackBarError(getString(R.string.err_no_songs_selected));
        }
    }

    /**
     * Only checks RECORD_AUDIO and never requests it. changePlayPauseIcon attaches the visualizer
     * only when this returns true.
     */
    public Boolean checkVisualizer() {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    public Boolean checkRecord() {
        // Below Marshmallow there are no runtime permissions, so the method returns true. From
        // Marshmallow on, a missing storage permission is requested and false is returned, so the
        // caller stops for now.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                return false;
            }
        }
        return true;
    }

    /**
     * Requests RECORD_AUDIO with the same code 102 as checkRecord, which is why the result handler
     * treats both requests alike.
     */
    public Boolean checkVisualizer_true() {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 102);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // An empty result array, as when the request was interrupted, counts as a denial, as
            // does a refused first permission. Both show the same snack bar message.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                methods.showSnackBarError("Need Permissions");
            }
        }
    }

    private void ChangeSongName() {
        // In "demando" mode the song label gets a single space, blanking it while keeping a line
        // of text.
        if (Setting.Radio.equals("demando")) {
            textView_song.setText(" ");
        } else {
            textView_song.setText(Setting.songName);
        }
    }

    private void changeTextPager(ItemSong item) {
        // The header reads "Title . Category". The counter uses the pager's current page, not
        // playPos; for example, page index 2 in a queue of 7 shows "3/7".
        tb_title.setText(item.getTitle() + " . " + item.getCategory_name());
        name_cat.setText(item.getCategory_name());
        name.setText(item.getTitle());
        tv_song_count.setText(viewpager.getCurrentItem()+1+"/"+Setting.arrayList_play.size());
        if (Setting.Radio.equals("radio")) {
            // averageRating is parsed with Integer.parseInt, so in radio mode it must hold a whole
            // number string.
            ratingBar.setRating(Integer.parseInt(item.getAverageRating()));
        }
        // Only style 0 re-tints the text backgrounds while browsing. Other styles change their
        // background only when the playing song changes.
        if (Setting.Now_Play == 0) {
            Colors_text(item);
        }
    }

    /**
     * Redraws the player for the playing item. Texts and counter come from playPos, and favourite
     * and rating are shown in radio mode. The view set switches between on-demand (seek bar and
     * clocks) and radio (bottom bar and labels). The style-specific background is applied, and the
     * pager is rebuilt or moved.
     */
    public void changeText(final ItemSong item, final String page) {
        tb_title.setText(item.getTitle() + " . " + item.getCategory_name());
        name_cat.setText(item.getCategory_name());
        name.setText(item.getTitle());
        tv_song_count.setText(Setting.playPos+1+"/"+Setting.arrayList_play.size());

        if (Setting.Radio.equals("radio")) {
            ratingBar.setRating(Integer.parseInt(item.getAverageRating()));
            changeFav(dbHelper.isFav(item.getId()));
        }

        if (Setting.Radio.equals("demando")) {
            layout_bott.setVisibility(View.GONE);
            seekBar_music.setVisibility(View.VISIBLE);
            tv_total_time.setVisibility(View.VISIBLE);
            tv_current_time.setVisibility(View.VISIBLE);
            textView_song.setVisibility(View.GONE);
            name_cat.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        } else {
            layout_bott.setVisibility(View.VISIBLE);
            seekBar_music.setVisibility(View.GONE);
            tv_total_time.setVisibility(View.GONE);
            tv_current_time.setVisibility(View.GONE);
            textView_song.setVisibility(View.VISIBLE);
            name_cat.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
        }

        // Style 0 tints the text backgrounds, 3 colours from the full image, 4 blurs the image,
        // and 5 tints the whole background. Styles 1 and 2 leave the background alone.
        switch (Setting.Now_Play) {
            case 0:
                Colors_text(item);
                break;
            case 3:
                Colors_Image(item);
                break;
            case 4:
                Blur_Image(item);
                break;
            case 5:
                Colors_Image_full(item);
                break;
            default:
                break;
        }
        // The adapter is set again when there is none, when the queue was just replaced
        // (isNewAdded), or when it was built for another source (addedFrom differs from what the
        // adapter recorded). Setting it again forces every page to be re-created from the current
        // queue.
        if (viewpager.getAdapter() == null || Setting.isNewAdded || !Setting.addedFrom.equals(imagePagerAdapter.getIsLoadedFrom())) {
            viewpager.setAdapter(imagePagerAdapter);
            Setting.isNewAdded = false;
        }
        // If moving to playPos throws, the adapter is refreshed and the move is retried, like the
        // expand handler does.
        try {
            viewpager.setCurrentItem(Setting.playPos);
        } catch (Exception e) {
            imagePagerAdapter.notifyDataSetChanged();
            viewpager.setCurrentItem(Setting.playPos);
        }
    }

    private void Colors_text(ItemSong item) {
        // The thumbnail is decoded at only 100x100 because Palette needs just a small sample. If
        // there is no vibrant swatch, the previous tint stays; failed loads change nothing.
        Picasso.get()
                .load(item.getImage_thumb())
                .centerCrop()
                .resize(100, 100)
                .into(textTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        Palette.from(bitmap).generate(palette -> {
                            Palette.Swatch vibrant = palette.getVibrantSwatch();
                            if (vibrant == null) {
                                return;
                            }
                            name.setBackgroundTintList(ColorStateList.valueOf(vibrant.getRgb()));
                            textView_song.setBackgroundTintList(ColorStateList.valueOf(vibrant.getRgb()));
                        });
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });

    }

    private void Blur_Image(final ItemSong item) {
        // Blurs the item's image into bg_coler with a radius chosen from blur_amount: [0,6) gives
        // 40, [6,12) gives 50, [12,16) gives 60, [16,20) gives 80, and [20,30) gives 90. For
        // example, 14 gives 60. Values outside 0 to 29 leave the previous image.
        ImageView bg_coler = findViewById(R.id.bg_coler);
        try {
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    float scaleFactor = 1f;
                    if (Setting.blur_amount >= 0 && Setting.blur_amount < 6) {
                        int radius = 40;
                        Bitmap bitmap2 = BlurImage.fastblur(bitmap, scaleFactor, radius);
                        bg_coler.setImageBitmap(bitmap2);
                    } else if (Setting.blur_amount >= 6 && Setting.blur_amount < 12) {
                        int radius = 50;
                        Bitmap bitmap2 = BlurImage.fastblur(bitmap, scaleFactor, radius);
                        bg_coler.setImageBitmap(bitmap2);
                    } else if (Setting.blur_amount >= 12 && Setting.blur_amount < 16) {
                        int radius = 60;
                        Bitmap bitmap2 = BlurImage.fastblur(bitmap, scaleFactor, radius);
                        bg_coler.setImageBitmap(bitmap2);
                    } else if (Setting.blur_amount >= 16 && Setting.blur_amount < 20) {
                        int radius = 80;
                        Bitmap bitmap2 = BlurImage.fastblur(bitmap, scaleFactor, radius);
                        bg_coler.setImageBitmap(bitmap2);
                    } else if (Setting.blur_amount >= 20 && Setting.blur_amount < 30) {
                        int radius = 90;
                        Bitmap bitmap2 = BlurImage.fastblur(bitmap, scaleFactor, radius);
                        bg_coler.setImageBitmap(bitmap2);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // On a load failure the image string is parsed as a drawable resource id; an
                    // image address leaves the previous image.
                    try {
                        bg_coler.setImageResource(Integer.parseInt(item.getImage()));
                    } catch (NumberFormatException ignored) {
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Picasso holds Target objects only weakly. Storing the target as the view's tag keeps
            // it reachable until the image arrives.
            bg_coler.setTag(target);

            // The placeholder matches the theme while the full image loads.
            if (OnlineRadioUtil.isDarkMode()) {
                Picasso.get().load(item.getImage())
                        .placeholder(R.drawable.placeholder_folder_night)
                        .into(target);
            } else {
                Picasso.get().load(item.getImage())
                        .placeholder(R.drawable.placeholder_folder_light)
                        .into(target);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Colors_Image(ItemSong item) {
        // LoadColor receives the background view and the title view and works on the full image
        // URL.
        ImageView bg_coler = findViewById(R.id.bg_coler);
        new LoadColor(this, bg_coler, tb_title).execute(item.getImage());

    }

    private void Colors_Image_full(ItemSong item) {
        // Same palette approach as Colors_text, but the vibrant colour tints the whole bg_coler
        // background.
        ImageView bg_coler = findViewById(R.id.bg_coler);
        Picasso.get()
                .load(item.getImage_thumb())
                .centerCrop()
                .resize(100, 100)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        Palette.from(bitmap).generate(palette -> {
                            Palette.Swatch vibrant = palette.getVibrantSwatch();
                            if (vibrant == null) {
                                return;
                            }
                            bg_coler.setBackgroundTintList(ColorStateList.valueOf(vibrant.getRgb()));
                        });
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });

    }

    public void seekUpdation() {
        // Only on-demand items have a position. The bar shows percent played and percent buffered,
        // and the labels show current and total time formatted against the service's duration.
        if (Setting.Radio.equals("demando")) {
            try {
                seekBar_music.setProgress(methods.getProgressPercentage(PlayerService.exoPlayer.getCurrentPosition(),
                        PlayerService.getInstance().getDuration()));
                tv_current_time.setText(methods.milliSecondsToTimer(PlayerService.exoPlayer.getCurrentPosition(),
                        PlayerService.getInstance().getDuration()));
                tv_total_time.setText(methods.milliSecondsToTimer(PlayerService.exoPlayer.getDuration(),
                        PlayerService.getInstance().getDuration()));
                seekBar_music.setSecondaryProgress(PlayerService.exoPlayer.getBufferedPercentage());

                // The loop repeats every second only while the player wants to play and the app is
                // open. removeCallbacks first ensures only one pending tick even when this is
                // called from several places. Any exception, such as a missing player, ends the
                // loop.
                if (PlayerService.exoPlayer.getPlayWhenReady() && Setting.isAppOpen) {
                    seekHandler.removeCallbacks(run);
                    seekHandler.postDelayed(run, 1000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void isBuffering(Boolean isBuffer) {
        // While buffering, both play controls are replaced by spinners. When buffering ends, the
        // controls return and the icon is set to the playing state, because !isBuffer is true in
        // that branch.
        if (isBuffer) {
            iv_music_play.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            main_progressBar.setVisibility(View.VISIBLE);
            main_play.setVisibility(View.INVISIBLE);
        } else {
            iv_music_play.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            main_progressBar.setVisibility(View.INVISIBLE);
            main_play.setVisibility(View.VISIBLE);
            changePlayPauseIcon(!isBuffer);
        }
    }

    public void changePlayPauseIcon(Boolean isPlay) {
        // PlayPauseView.change takes the inverse flag, so it gets true when paused. main_play
        // shows ic_play when paused and ic_pause when playing.
        iv_music_play.change(!isPlay);
        if (!isPlay) {
            main_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        } else {
            main_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            // The visualizer is attached to the player's audio session only while playing, when
            // enabled and when microphone permission is held. Colour and density are set only when
            // the session id is not -1, but setPlayer always receives the id.
            if (Setting.visualizer) {
                if (checkVisualizer()) {
                    try {
                        int id = PlayerService.exoPlayer.getAudioSessionId();
                        if (id != -1) {
                            barVisualizer.setColor(ContextCompat.getColor(this, R.color.colorAccentNight));
                            barVisualizer.setDensity(50);
                        }
                        barVisualizer.setPlayer(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Every icon change ends in seekUpdation, which restarts the once-per-second progress loop
        // after a resume.
        seekUpdation();
    }

    private void openRateDialog() {

        dialog_rate = new Dialog(this);
        dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_rate.setContentView(R.layout.layout_review);
        ImageView iv_rate_close = dialog_rate.findViewById(R.id.iv_rate_close);
        TextView textView_rate = dialog_rate.findViewById(R.id.tv_rate);
        RatingBar rb_add = (RatingBar) dialog_rate.findViewById(R.id.rb_add);
        Button button_submit_rating = dialog_rate.findViewById(R.id.button_submit_rating);
        Button button_later_rating = dialog_rate.findViewById(R.id.button_later_rating);
        EditText et_report = dialog_rate.findViewById(R.id.et_report);


        // A step size of 1 makes the bar accept whole stars only, so the later (int) cast loses
        // nothing.
        rb_add.setStepSize(Float.parseFloat("1"));
        // An empty or "0" user rating means nothing is cached yet. The server is asked with
        // "single_song_rate" for this device and song, and the answer is stored on the item so the
        // next opening skips the request.
        if (Setting.arrayList_play.get(Setting.playPos).getUserRating().equals("")
                || Setting.arrayList_play.get(Setting.playPos).getUserRating().equals("0")) {

            GetRating getRating = new GetRating(new RatingListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String success, String isRateSuccess, String message, int rating) {
                    // A positive earlier rating fills the stars and the text and thanks the user.
                    // Otherwise one star is preselected.
                    if (rating > 0) {
                        rb_add.setRating(rating);
                        et_report.setText(message);
                        textView_rate.setText(getString(R.string.thanks_for_rating));
                    } else {
                        rb_add.setRating(1);
                    }
                    Setting.arrayList_play.get(Setting.playPos).setUserRating(String.valueOf(rating));
                    Setting.arrayList_play.get(Setting.playPos).setUserMessage(message);
                }
            }, methods.getAPIRequest("single_song_rate",
                    0, deviceId, Setting.arrayList_play.get(Setting.playPos).getId(),
                    "", "", "", "", "", "", "", "",
                    "", "", "", "", "", null));
            getRating.execute();
        } else {
            // The cached rating is shown without a network call. This branch is reached only for
            // non-empty, non-"0" values, so the parse sees a number other than the string "0".
            if (Integer.parseInt(Setting.arrayList_play.get(Setting.playPos).getUserRating()) != 0
                    && !Setting.arrayList_play.get(Setting.playPos).getUserRating().equals("")) {
                textView_rate.setText(getString(R.string.thanks_for_rating));
                et_report.setText(Setting.arrayList_play.get(Setting.playPos).getUserMessage());
                rb_add.setRating(Integer.parseInt(Setting.arrayList_play.get(Setting.playPos).getUserRating()));
            } else {
                rb_add.setRating(1);
            }
        }

        button_submit_rating.setOnClickListener(v -> {
            // A submission needs a non-zero rating, a connection and non-blank text. Each missing
            // piece shows its own toast and keeps the dialog open.
            if (rb_add.getRating() != 0.0) {
                if (methods.isNetworkAvailable()) {
                    if (!et_report.getText().toString().trim().isEmpty()) {
                        loadRatingApi(String.valueOf((int) rb_add.getRating()), et_report.getText().toString());
                    } else {
                        Toast.makeText(this, "Please Enter Text", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, getString(R.string.select_rating), Toast.LENGTH_SHORT).show();
            }
        });
        button_later_rating.setOnClickListener(v -> dialog_rate.dismiss());

        iv_rate_close.setOnClickListener(v -> dialog_rate.dismiss());

        dialog_rate.setCancelable(false);
        dialog_rate.setCanceledOnTouchOutside(false);
        // The window background is made transparent so the layout's own shape shows. The full
        // width is applied after show().
        Objects.requireNonNull(dialog_rate.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog_rate.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog_rate.show();
        dialog_rate.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void loadRatingApi(final String rate, final String report) {

        // The device id is read again here before building the request.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        LoadRating loadRating = new LoadRating(new RatingListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String isRateSuccess, String message, int rating) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a successful call whose rating was also accepted updates the item. The
                // average becomes the returned rating, the total grows by one (an empty total
                // counts as 0, so "" becomes "1" and "4" becomes "5"), and the user's stars are
                // cached.
                if (success.equals("1")) {
                    if (isRateSuccess.equals("1")) {
                        Setting.arrayList_play.get(Setting.playPos).setAverageRating(String.valueOf(rating));
                        String totalRate = Setting.arrayList_play.get(Setting.playPos).getTotalRate();
                        int total = totalRate.isEmpty() ? 0 : Integer.parseInt(totalRate);
                        Setting.arrayList_play.get(Setting.playPos).setTotalRate(String.valueOf(total + 1));
                        Setting.arrayList_play.get(Setting.playPos).setUserRating(String.valueOf(rate));
                        ratingBar.setRating(rating);
                    }
                    // The server's message is toasted on any successful call. A failed call shows
                    // the generic server error.
                    Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
                dialog_rate.dismiss();
            }
        }, methods.getAPIRequest("song_rating", 0,
                deviceId, Setting.arrayList_play.get(Setting.playPos).getId(),
                "", "", "", "", "",
                "", rate, "", "", "", "", "", report, null));

        loadRating.execute();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChange(ItemSong item) {
        changeText(item, "home");
        Setting.context = BaseActivity.this;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBufferChange(MessageEvent messageEvent) {
        // "buffer" events switch the spinners. Every other MessageEvent, including "RecordNew" and
        // "songName" because the bus delivers each MessageEvent to both subscribers, updates the
        // play/pause icon from its flag.
        if (messageEvent.message.equals("buffer")) {
            isBuffering(messageEvent.flag);
        } else {
            changePlayPauseIcon(messageEvent.flag);
        }
        // "time_and_rac" has already updated the icon in the else branch. It then updates it again
        // and refreshes the timer and microphone icons from saved state.
        if (messageEvent.message.equals("time_and_rac")) {
            changePlayPauseIcon(messageEvent.flag);
            Time_And_Recoding();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.message.equals("RecordNew")) {
            if (OnlineRadioUtil.isDarkMode()) {
                microphone.setImageResource(R.drawable.ic_microphone2);
            } else {
                microphone.setImageResource(R.drawable.ic_microphone);
            }
            methods.showSnackBar(getResources().getString(R.string.recording_complite));
        }
        if (event.message.equals("songName")) {
            ChangeSongName();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    /**
     * Builds one page per queued item straight from the static queue. loadedPage remembers which
     * source (Setting.addedFrom) the pages were last built for, so changeText can tell when the
     * pager must be rebuilt.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final LayoutInflater inflater;
        private String loadedPage = "";

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The count follows the static queue live, so changes in its size only reach the pager
            // through notifyDataSetChanged or a new setAdapter.
            return Setting.arrayList_play.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity of view
            // and object is the match rule.
            return view.equals(object);
        }

        String getIsLoadedFrom() {
            return loadedPage;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout;
            switch (Setting.Now_Play) {
                case 0:
                    imageLayout = inflater.inflate(R.layout.layout_viewpager, view, false);
                    break;
                case 1:
                    imageLayout = inflater.inflate(R.layout.layout_viewpager2, view, false);
                    break;
                case 2:
                    imageLayout = inflater.inflate(R.layout.layout_viewpager3, view, false);
                    break;
                case 3:
                    imageLayout = inflater.inflate(R.layout.layout_viewpager2, view, false);
                    break;
                case 4:
                    imageLayout = inflater.inflate(R.layout.layout_viewpager2, view, false);
                    break;
                case 5:
                    imageLayout = inflater.inflate(R.layout.layout_viewpager3, view, false);
                    break;
                default:
                    imageLayout = inflater.inflate(R.layout.layout_viewpager, view, false);
                    break;
            }
            RoundedImageView imageView_my = imageLayout.findViewById(R.id.image);
            ImageView iv_vp_play = imageLayout.findViewById(R.id.iv_vp_play);
            ProgressBar spinner = imageLayout.findViewById(R.id.loading);
            RelativeLayout background = imageLayout.findViewById(R.id.background);

            // Records the source each time a page is built. changeText compares this with
            // Setting.addedFrom.
            loadedPage = Setting.addedFrom;

            // The playing item's page hides its play button. onPageSelected keeps this in sync
            // while swiping.
            if (Setting.playPos == position) {
                iv_vp_play.setVisibility(View.GONE);
            }
            try {
                // The spinner hides on both success and error, so a failed image never leaves it
                // running.
                Picasso.get().load(Setting.arrayList_play.get(position).getImage())
                        .placeholder(R.drawable.logo)
                        .into(imageView_my, new Callback() {

                            @Override
                            public void onSuccess() {
                                spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                spinner.setVisibility(View.GONE);
                            }
                        });


                // A second, 100x100 thumbnail load feeds Palette. The vibrant swatch tints the
                // page background, and a missing swatch leaves the layout's default.
                Picasso.get()
                        .load(Setting.arrayList_play.get(position).getImage_thumb())
                        .centerCrop()
                        .resize(100, 100)
                        .into(new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                Palette.from(bitmap).generate(palette -> {
                                    Palette.Swatch vibrant = palette.getVibrantSwatch();
                                    if (vibrant == null) {
                                        return;
                                    }
                                    background.setBackgroundTintList(ColorStateList.valueOf(vibrant.getRgb()));
                                });
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            iv_vp_play.setOnClickListener(view12 -> {
                // playPos comes from the pager's current page at click time, not from this page's
                // position. Free items are played with ACTION_PLAY when online; any other value of
                // getIs_premium opens the premium dialog.
                Setting.playPos = viewpager.getCurrentItem();
                if (Setting.arrayList_play.get(viewpager.getCurrentItem()).getIs_premium().equals("free")) {
                    if (methods.isNetworkAvailable()) {
                        Intent playIntent = new Intent(BaseActivity.this, PlayerService.class);
                        playIntent.setAction("action.ACTION_PLAY");
                        startService(playIntent);
                        iv_vp_play.setVisibility(View.GONE);
                    } else {
                        methods.showSnackBarError(getString(R.string.err_internet_not_conn));
                    }
                } else {
                    methods.showPremiumDialog();
                }
            });
            // imageView_pager is set whenever page 0 is built, replacing the earlier reference.
            if (position == 0) {
                imageView_pager = imageView_my;
            }
            // This tag is how onPageSelected finds the page's play button.
            imageLayout.setTag("myview" + position);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, since the page view itself is the key
            // object.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onPause() {
        try {
            seekHandler.removeCallbacks(run);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (barVisualizer != null) {
            barVisualizer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                volumeSeekBar.setProgress(audioManager.getStreamVolume(Util.getStreamTypeForAudioUsage(PlayerService.exoPlayer.getAudioAttributes().usage)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                volumeSeekBar.setProgress(audioManager.getStreamVolume(Util.getStreamTypeForAudioUsage(PlayerService.exoPlayer.getAudioAttributes().usage)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A single Runnable field is used so postDelayed and removeCallbacks refer to the same
     * instance. removeCallbacks matches by identity, and a fresh lambda would never be removed.
     */
    private final Runnable run = this::seekUpdation;
}
