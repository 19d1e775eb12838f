package manipur.online.radio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The now-playing style, stored in its own preferences file. BaseActivity reads the ordinal.
 */
public class PreferenceUtil {

    /**
     * The six player styles in BaseActivity's order: 0 tinted text, 1 and 2 plain pages, 3 colour
     * from the image, 4 blurred image, 5 tinted background.
     */
    public enum NowPlayingScreen {
        NORMAL, CARD, FLAT, COLOR, BLUR, TINT
    }

    private static final String NOW_PLAYING_SCREEN = "now_playing_screen";
    private static PreferenceUtil sInstance;
    private final SharedPreferences mPreferences;

    private PreferenceUtil(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("now_playing", Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceUtil(context);
        }
        return sInstance;
    }

    public NowPlayingScreen getNowPlayingScreen() {
        int id = mPreferences.getInt(NOW_PLAYING_SCREEN, 0);
        NowPlayingScreen[] values = NowPlayingScreen.values();
        return id >= 0 && id < values.length ? values[id] : NowPlayingScreen.NORMAL;
    }

    public void setNowPlayingScreen(NowPlayingScreen screen) {
        mPreferences.edit().putInt(NOW_PLAYING_SCREEN, screen.ordinal()).apply();
    }
}
