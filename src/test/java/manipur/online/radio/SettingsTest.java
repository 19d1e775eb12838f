package manipur.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import manipur.online.radio.Activity.MainActivity;
import manipur.online.radio.Activity.SettingActivity;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.GlobalBus;
import manipur.online.radio.item.ItemSong;
import manipur.online.radio.preferences.PreferenceUtil;
import manipur.online.radio.view.BlurImage;

/**
 * Options changed on the settings screen, as the main activity it restarts applies them.
 * Native graphics: the blurred background is compared pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.setUpPicasso();
        GlobalBus.getBus().removeAllStickyEvents();
        Setting.arrayList_play = new ArrayList<>();
        Setting.playPos = 0;
    }

    @After
    public void tearDown() {
        // PreferenceUtil is a process-wide singleton: leave the style as other tests expect it.
        PreferenceUtil.getInstance(app).setNowPlayingScreen(PreferenceUtil.NowPlayingScreen.NORMAL);
        GlobalBus.getBus().removeAllStickyEvents();
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Leaves the settings screen and starts the main activity it asks for. */
    private static MainActivity leave(SettingActivity settings) {
        TestSupport.idle();
        settings.onBackPressed();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return main(intent);
    }

    /** The main activity, laid out: its pager has built its pages. */
    private static MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private static int theme(MainActivity main) {
        return ReflectionHelpers.callInstanceMethod(main, "getThemeResId");
    }

    private static int menuIcon(MainActivity main) {
        return shadowOf(((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void nightModeGivesTheMainActivityTheDarkThemeAndIcons() {
        MainActivity day = main(null);
        assertEquals(R.style.AppTheme, theme(day));
        assertEquals(R.drawable.ic_menu1, menuIcon(day));

        SettingActivity settings = settings();
        settings.findViewById(R.id.switch_night).performClick();
        MainActivity night = leave(settings);
        assertEquals(R.style.AppTheme2, theme(night));
        assertEquals(R.drawable.ic_menu2, menuIcon(night));
        assertEquals(R.drawable.ic_stopwatch2, TestSupport.icon(night, R.id.timer));
        assertEquals(R.drawable.ic_microphone2, TestSupport.icon(night, R.id.microphone));
        TabLayout tabs = night.findViewById(R.id.tabs);
        assertTrue(TestSupport.contrast(tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0), tabs) > 3);
    }

    @Test
    public void pickedToolbarColourColoursToolbarAndStatusBar() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.switch_toolbar_color).performClick();
        ((Spinner) settings.findViewById(R.id.spinner_color)).setSelection(2);
        int colour = Color.parseColor(app.getResources().getStringArray(R.array.toolbar_colors)[2]);
        MainActivity main = leave(settings);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(colour, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(colour, main.getWindow().getStatusBarColor());
        assertEquals(R.drawable.ic_menu2, menuIcon(main));
    }

    @Test
    public void volumeRowSwitchedOffIsInvisible() {
        assertEquals(View.VISIBLE, main(null).findViewById(R.id.rl_volume).getVisibility());
        SettingActivity settings = settings();
        settings.findViewById(R.id.switch_volume).performClick();
        assertEquals(View.INVISIBLE, leave(settings).findViewById(R.id.rl_volume).getVisibility());
    }

    @Test
    public void blurStyleUsesItsLayoutsAndBlursTheImageWithTheChosenBand() throws Exception {
        // A two-tone image, so that blur radii give different pixels.
        Bitmap source = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(source).drawRect(60, 0, 120, 40, white);
        File file = new File(app.getCacheDir(), "two-tone.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String image = "file://" + file.getAbsolutePath();
        ItemSong item = new ItemSong("7", "1", "Morning Star", "7", "", "0", "19", "0", "0", image, image, "1", "Pop", image);
        Setting.arrayList_play.add(item);
        // The player posts the playing song as a sticky event: a new main activity redraws it.
        GlobalBus.getBus().postSticky(item);

        MainActivity normal = main(null);
        assertNull(normal.findViewById(R.id.bg_coler));
        assertEquals(Math.round(220 * app.getResources().getDisplayMetrics().density), pageImageWidth(normal));

        SettingActivity settings = settings();
        ((Spinner) settings.findViewById(R.id.spinner_now_playing)).setSelection(4);
        SeekBar blur = settings.findViewById(R.id.seekBar_blur);
        blur.setProgress(14);
        shadowOf(blur).getOnSeekBarChangeListener().onProgressChanged(blur, 14, true);
        MainActivity blurred = leave(settings);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pageImageWidth(blurred));
        ImageView background = blurred.findViewById(R.id.bg_coler);
        assertNotNull(background);
        TestSupport.waitFor(() -> background.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        Bitmap decoded;
        try (FileInputStream in = new FileInputStream(file)) {
            decoded = BitmapFactory.decodeStream(in);
        }
        // 14 lies in the band [12, 16), blurred with radius 60.
        assertTrue(shown.sameAs(BlurImage.fastblur(decoded, 1f, 60)));
        assertFalse(shown.sameAs(BlurImage.fastblur(decoded, 1f, 90)));

        // the next song's image cannot be loaded: the blurred background stays
        String missing = TestSupport.startServer().getBaseUrl() + "missing.png";
        GlobalBus.getBus().postSticky(new ItemSong("8", "1", "Sangai", "8", "", "0", "19", "0", "0", missing, missing, "1", "Pop", missing));
        TestSupport.waitFor(() -> TestSupport.imageDone(background));
        assertSame(shown, ((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    private static int pageImageWidth(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewPager_song);
        return pager.getChildAt(0).findViewById(R.id.image).getLayoutParams().width;
    }
}
