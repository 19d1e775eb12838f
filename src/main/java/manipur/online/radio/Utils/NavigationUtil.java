/*
 * Static helpers that each build an explicit Intent for one screen and start it from the given
 * activity through ActivityCompat.startActivity with no options bundle, so the default launch
 * animation is used. No state is kept between calls, so they can be called in any order. The
 * equalizer helper is the only one with branching: it reads the shared Setting flags, shows a
 * toast instead of navigating when nothing has been played, and otherwise picks between the in-app
 * equalizer screen and a system audio-effect panel.
 */
package manipur.online.radio.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import manipur.online.radio.Activity.AlbumsActivity;
import manipur.online.radio.Activity.AllActivity;
import manipur.online.radio.Activity.EqualizerActivity;
import manipur.online.radio.Activity.FAQActivity;
import manipur.online.radio.Activity.FavActivity;
import manipur.online.radio.Activity.MostActivity;
import manipur.online.radio.Activity.ProfileActivity;
import manipur.online.radio.Activity.RecentActivity;
import manipur.online.radio.Activity.RecorderActivity;
import manipur.online.radio.Activity.ReportActivity;
import manipur.online.radio.Activity.SuggestionActivity;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;

public class NavigationUtil {
    public static void All_Activity(Activity activity) {
        Intent myIntent = new Intent(activity, AllActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    public static void Most_Activity(Activity activity) {
        Intent myIntent = new Intent(activity, MostActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    public static void AlbumsActivity(Activity activity) {
        Intent myIntent = new Intent(activity, AlbumsActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    public static void Fav_Activity(Activity activity) {
        Intent myIntent = new Intent(activity, FavActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    /**
     * Silences the lint warning about the AudioEffect action constant, which the compiler inlines
     * into this class.
     */
    @SuppressLint("InlinedApi")
    public static void EqualizerActivity(Activity activity) {
        // Gate on Setting.isPlayed: when it is false nothing is launched and only a short toast
        // with the not_start_fm string appears.
        if (Setting.isPlayed) {
            // With switch_equalizer on, the in-app screen opens even if a system panel exists; for
            // example isPlayed true, switch_equalizer false and no panel app ends at the fallback
            // below.
            if (Setting.switch_equalizer) {
                Intent eq = new Intent(activity, EqualizerActivity.class);
                ActivityCompat.startActivity(activity, eq, null);
            } else {
                Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                // check if we have equalizer app available or not
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // resolveActivity returned a match, so this implicit start will not throw
                    // ActivityNotFoundException.
                    activity.startActivity(intent);
                } else {
                    // No installed app handles the panel action, so the in-app screen stands in.
                    Intent eq = new Intent(activity, EqualizerActivity.class);
                    ActivityCompat.startActivity(activity, eq, null);
                }
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
        }
    }

    public static void RecorderActivity(Activity activity) {
        Intent myIntent = new Intent(activity, RecorderActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    public static void RecentActivity(Activity activity) {
        Intent myIntent = new Intent(activity, RecentActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    public static void ProfileActivity(Activity activity) {
        Intent myIntent = new Intent(activity, ProfileActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    public static void ReportActivity(Activity activity) {
        Intent myIntent = new Intent(activity, ReportActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    public static void SuggestionActivity(Activity activity) {
        Intent myIntent = new Intent(activity, SuggestionActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }

    public static void FAQActivity(Activity activity) {
        Intent myIntent = new Intent(activity, FAQActivity.class);
        ActivityCompat.startActivity(activity, myIntent, null);
    }


}
