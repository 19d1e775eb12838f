package manipur.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import manipur.online.radio.Activity.MainActivity;
import manipur.online.radio.SharedPref.SharedPref;

/** The status-bar option, as the main screen applies it. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** BaseActivity stores the option in Setting.StatusBar; IsStatusBar must read that same field. */
    @Test
    public void statusBarOptionHidesTheStatusBarOnTheMainScreen() {
        TestSupport.startServer();
        TestSupport.setUpPicasso();
        new SharedPref(app).setStatusBar(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        new SharedPref(app).setStatusBar(false);
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, plain.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
