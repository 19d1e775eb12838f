/*
 * Five switches, two spinners and a seek bar are first set from the stored values. Their listeners
 * then write each change straight to SharedPref or PreferenceUtil and raise the changed flag. On
 * back, a raised flag relaunches MainActivity in a cleared task before this screen closes.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import manipur.online.radio.R;
import manipur.online.radio.SharedPref.SharedPref;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.ifSupported.IsToolBarColor;
import manipur.online.radio.preferences.PreferenceUtil;

/**
 * The options SharedPref and PreferenceUtil store for BaseActivity. BaseActivity reads them in
 * onCreate, so leaving this screen after a change starts the main activity afresh.
 */
public class SettingActivity extends AppCompatActivity {

    SharedPref sharedPref;
    boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(OnlineRadioUtil.isDarkMode() ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sharedPref = new SharedPref(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");

        // A single listener serves all five switches and tells them apart by view id. Any id not
        // matched above falls through to the equalizer setting, so a new switch needs its own
        // branch here.
        CompoundButton.OnCheckedChangeListener listener = (button, on) -> {
            int id = button.getId();
            if (id == R.id.switch_night) {
                sharedPref.setNightMode(on);
            } else if (id == R.id.switch_toolbar_color) {
                sharedPref.setToolbar_Color(on);
            } else if (id == R.id.switch_status_bar) {
                sharedPref.setStatusBar(on);
            } else if (id == R.id.switch_volume) {
                sharedPref.setSwitch_volume(on);
            } else {
                sharedPref.setSwitch_equalizer(on);
            }
            changed = true;
        };
        int[] ids = {R.id.switch_night, R.id.switch_toolbar_color, R.id.switch_status_bar, R.id.switch_volume, R.id.switch_equalizer};
        boolean[] values = {sharedPref.getNightMode(), sharedPref.getToolbar_Color(), sharedPref.getStatusBar(),
                sharedPref.getSwitch_volume(), sharedPref.getSwitch_equalizer()};
        // setChecked runs before the listener is attached, so loading the stored state neither
        // writes it back nor raises changed.
        for (int i = 0; i < ids.length; i++) {
            Switch aSwitch = findViewById(ids[i]);
            aSwitch.setChecked(values[i]);
            aSwitch.setOnCheckedChangeListener(listener);
        }

        // The colour is stored as the array's string itself, and the saved one is found by
        // equality. When none matches, the spinner stays at its first item.
        String[] colors = getResources().getStringArray(R.array.toolbar_colors);
        Spinner spinner_color = findViewById(R.id.spinner_color);
        spinner_color.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, colors));
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].equals(sharedPref.getColor())) {
                spinner_color.setSelection(i);
            }
        }

        Spinner spinner_style = findViewById(R.id.spinner_now_playing);
        spinner_style.setAdapter(ArrayAdapter.createFromResource(this, R.array.now_playing_styles, android.R.layout.simple_spinner_dropdown_item));
        // Spinner positions map to NowPlayingScreen by ordinal, so the now_playing_styles array
        // must list its entries in the enum's order.
        spinner_style.setSelection(PreferenceUtil.getInstance(this).getNowPlayingScreen().ordinal());

        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Called once for the initial selection too: only a different value counts.
                if (parent == spinner_color && !colors[position].equals(sharedPref.getColor())) {
                    sharedPref.setColor(colors[position]);
                    changed = true;
                } else if (parent == spinner_style && position != PreferenceUtil.getInstance(SettingActivity.this).getNowPlayingScreen().ordinal()) {
                    // values()[position] turns the chosen row back into the enum constant through
                    // that same ordinal mapping.
                    PreferenceUtil.getInstance(SettingActivity.this).setNowPlayingScreen(PreferenceUtil.NowPlayingScreen.values()[position]);
                    changed = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        // Both spinners share one listener and are told apart by comparing the parent view with
        // each spinner.
        spinner_color.setOnItemSelectedListener(selectedListener);
        spinner_style.setOnItemSelectedListener(selectedListener);

        // BaseActivity uses blur bands up to 29.
        SeekBar seekBar_blur = findViewById(R.id.seekBar_blur);
        // The bar therefore runs from 0 to 29, and its progress is stored as the blur amount
        // unchanged.
        seekBar_blur.setMax(29);
        seekBar_blur.setProgress(sharedPref.getBlurAmount());
        seekBar_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out changes made in code, such as setProgress, so only the
                // user's drags store a value.
                if (fromUser) {
                    sharedPref.setBlurAmount(progress);
                    changed = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, including those
        // behind this screen, so MainActivity is created again with the new settings.
        // super.onBackPressed then finishes this screen.
        if (changed) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        super.onBackPressed();
    }
}
