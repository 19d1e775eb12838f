/*
 * Builds one labelled seek bar for each band of an Equalizer attached to PlayerService.exoPlayer's
 * audio session, plus a spinner of its presets. The Equalizer and its session id are static, so
 * reopening the screen reuses them; a new Equalizer is made only when the player's session id has
 * changed, and the old one is released first. A seek bar's progress is the band level minus the
 * lowest level, so progress 0 is the minimum. Choosing a preset applies it and moves every seek
 * bar to the new levels.
 */
package manipur.online.radio.Activity;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;

/**
 * The bands of an Equalizer on the player's audio session, one seek bar each, and its presets.
 * NavigationUtil opens it only after something played, so PlayerService.exoPlayer exists. The
 * Equalizer is kept after the screen closes, or its effect would end with it.
 */
public class EqualizerActivity extends AppCompatActivity {

    private static Equalizer equalizer;
    private static int audioSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Setting.isDarkMode ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        Toolbar toolbar = findViewById(R.id.toolbar_equalizer);
        toolbar.setTitle(getString(R.string.equalizer));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The Equalizer is reused while the player keeps the same session. A different id means
        // the old effect is attached to a session the player no longer uses, so it is released and
        // replaced.
        if (equalizer == null || audioSessionId != PlayerService.exoPlayer.getAudioSessionId()) {
            if (equalizer != null) {
                equalizer.release();
            }
            audioSessionId = PlayerService.exoPlayer.getAudioSessionId();
            // Priority 0 on the player's session, enabled at once so that band changes are heard.
            equalizer = new Equalizer(0, audioSessionId);
            equalizer.setEnabled(true);
        }
        // The Equalizer reports levels in millibels. With a range of -1500 to 1500, each bar has
        // max 3000, and a level of 0 sits at progress 1500.
        final short minLevel = equalizer.getBandLevelRange()[0];
        final short maxLevel = equalizer.getBandLevelRange()[1];

        LinearLayout ll_bands = findViewById(R.id.ll_equalizer_bands);
        final SeekBar[] seekBars = new SeekBar[equalizer.getNumberOfBands()];
        for (short i = 0; i < seekBars.length; i++) {
            final short band = i;
            TextView frequency = new TextView(this);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives whole Hz for the label.
            frequency.setText(getString(R.string.player_band_hz, equalizer.getCenterFreq(band) / 1000));
            seekBars[band] = new SeekBar(this);
            seekBars[band].setMax(maxLevel - minLevel);
            seekBars[band].setProgress(equalizer.getBandLevel(band) - minLevel);
            seekBars[band].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags write a level. The preset spinner's setProgress calls also reach
                    // this listener, but with fromUser false, so they do not write levels back.
                    if (fromUser) {
                        equalizer.setBandLevel(band, (short) (progress + minLevel));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            ll_bands.addView(frequency);
            ll_bands.addView(seekBars[band]);
        }

        // Entry 0 stands for the user's own levels; entry i + 1 is preset i.
        ArrayList<String> presets = new ArrayList<>();
        presets.add(getString(R.string.player_custom));
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            presets.add(equalizer.getPresetName(i));
        }
        Spinner spinner = findViewById(R.id.spinner_equalizer);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, presets));
        short current = equalizer.getCurrentPreset();
        // A current preset below the preset count selects its entry (index + 1); any other value
        // selects the custom entry, 0.
        spinner.setSelection(current < equalizer.getNumberOfPresets() ? current + 1 : 0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the custom entry changes nothing, so the bars keep their present levels.
                if (position > 0) {
                    equalizer.usePreset((short) (position - 1));
                    for (short band = 0; band < seekBars.length; band++) {
                        // After usePreset the bars are moved to the levels the preset set, each
                        // shifted by minLevel like the initial progress.
                        seekBars[band].setProgress(equalizer.getBandLevel(band) - minLevel);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
