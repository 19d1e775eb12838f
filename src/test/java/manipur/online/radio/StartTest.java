package manipur.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import manipur.online.radio.Activity.*;
import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.Fragment.CategoryFragment;
import manipur.online.radio.Fragment.HomeFragment;
import manipur.online.radio.Fragment.LanguageFragment;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.SharedPref.SharedPref;
import manipur.online.radio.Utils.GlobalBus;
import manipur.online.radio.item.ItemSong;

/** The launcher, the main screen with its tabs and drawer (native graphics: Palette reads pixels). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.setUpPicasso();
        // A song another test class's player left on the bus would fill the panel's pager.
        GlobalBus.getBus().removeAllStickyEvents();
        Setting.arrayList_play.clear();
        Setting.arrayList_latest.clear();
        Setting.arrayList_most.clear();
        Setting.arrayList_banner.clear();
        Setting.load_arrayList = false;
        Setting.isLanguage = true;
        Setting.isOn_Demando = true;
        Setting.isPlayed = false;
    }

    @Test
    public void splashSavesAppDetailsAndStopsAtTheRefusedLicence() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("Radio Team", Setting.appauthor);
        Setting.appauthor = "";
        new SharedPref(app).getAds();
        assertEquals("Radio Team", Setting.appauthor);
        assertTrue(Setting.isOn_Demando);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void offlineSplashRestoresTheSavedConfigAndOffersTheUpdateFirst() {
        Setting.showUpdateDialog = true;
        Setting.appVersion = BuildConfig.VERSION_CODE + 1;
        Setting.version_name = "2.0";
        new SharedPref(app).setAds();
        Setting.showUpdateDialog = false;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(Setting.showUpdateDialog);
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != update);
        assertEquals("Error", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeShowsServerListsAndLocalOnesAndPlaysAndSearches() throws Exception {
        DBHelper dbHelper = new DBHelper(app);
        dbHelper.addtoFavorite(song("50", "Saved Station"));
        dbHelper.addToRecent(song("51", "Heard Station"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = fragment(main, HomeFragment.class);
        TestSupport.passCheck(home);
        RecyclerView latest = home.getView().findViewById(R.id.tv_lat);
        TestSupport.waitFor(() -> latest.getAdapter() != null);

        ViewPager banners = home.getView().findViewById(R.id.viewPager_home);
        assertEquals(1, banners.getAdapter().getCount());
        assertEquals(10, latest.getAdapter().getItemCount());
        assertTrue(((RecyclerView) home.getView().findViewById(R.id.tv_most)).getAdapter().getItemCount() > 0);
        assertEquals(1, ((RecyclerView) home.getView().findViewById(R.id.tv_fav)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.getView().findViewById(R.id.tv_rec)).getAdapter().getItemCount());

        Setting.arrayList_play.clear();
        TestSupport.row(latest, 1).findViewById(R.id.iv_recent).performClick();
        assertEquals(10, Setting.arrayList_play.size());
        assertEquals(1, Setting.playPos);
        assertEquals(Setting.arrayList_latest.get(1).getId(), Setting.arrayList_play.get(1).getId());
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals("action.ACTION_PLAY", play.getAction());

        EditText search = home.getView().findViewById(R.id.search_view);
        home.getView().findViewById(R.id.search).performClick();
        assertEquals(app.getString(R.string.enter_name_channel), search.getError().toString());
        search.setText("Loktak");
        home.getView().findViewById(R.id.search).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Loktak", opened.getStringExtra("text"));
    }

    @Test
    public void categoriesListTheServersAndOpenOne() throws Exception {
        Setting.isOn_Demando = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_demando).isVisible());
        CategoryFragment categories = fragment(main, CategoryFragment.class);
        TestSupport.passCheck(categories);
        RecyclerView grid = categories.getView().findViewById(R.id.category);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 3);

        TestSupport.row(grid, 1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CatByActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("cid"));
        assertEquals("Folk", opened.getStringExtra("name"));
    }

    @Test
    public void languagesListTheServersAndOpenOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager_main)).setCurrentItem(2);
        TestSupport.idle();
        LanguageFragment languages = fragment(main, LanguageFragment.class);
        TestSupport.passCheck(languages);
        RecyclerView grid = languages.getView().findViewById(R.id.language);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // both cells of the first row get the same top gap
        assertEquals(TestSupport.row(grid, 0).getTop(), TestSupport.row(grid, 1).getTop());

        TestSupport.row(grid, 1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LanByActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("lid"));
        assertEquals("English", opened.getStringExtra("name"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Setting.isPlayed = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Setting.arrayList_play.add(song("1", "Imphal Beats"));
        assertTrue(Setting.isAppOpen);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_demando).isVisible());
        Object[][] items = {{R.id.nav_latest, AllActivity.class}, {R.id.nav_most, MostActivity.class},
                {R.id.nav_fav, FavActivity.class}, {R.id.nav_recent, RecentActivity.class},
                {R.id.nav_demando, AlbumsActivity.class}, {R.id.nav_recorder, RecorderActivity.class},
                {R.id.nav_equalizer, EqualizerActivity.class}, {R.id.nav_profile, ProfileActivity.class},
                {R.id.nav_report, ReportActivity.class}, {R.id.nav_suggestion, SuggestionActivity.class},
                {R.id.nav_faq, FAQActivity.class}, {R.id.nav_setting, SettingActivity.class},
                {R.id.nav_about, AboutActivity.class}};
        for (Object[] item : items) {
            menu.performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static ItemSong song(String id, String title) {
        return new ItemSong(id, "1", title, id, "http://127.0.0.1/none", "free", "0", "0", "0",
                "http://127.0.0.1/i.png", "http://127.0.0.1/i.png", "1", "Pop", "");
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
