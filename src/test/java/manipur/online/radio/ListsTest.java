/*
 * Robolectric tests of the station list screens, albums, favourites, recent plays and the offline
 * retry, loading pages from the server TestSupport starts. setUp turns ads off and empties the
 * static play queue and mode fields, because every screen reads and writes them. row scrolls to a
 * position before fetching its view, so off-screen rows are bound. started drains every queued
 * service intent and returns only the last one, so a test calls it once to clear earlier starts
 * before the click it checks.
 */
package manipur.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import manipur.online.radio.Activity.AlbumBySongsActivity;
import manipur.online.radio.Activity.AlbumsActivity;
import manipur.online.radio.Activity.AllActivity;
import manipur.online.radio.Activity.BannerActivity;
import manipur.online.radio.Activity.CatByActivity;
import manipur.online.radio.Activity.FavActivity;
import manipur.online.radio.Activity.LanByActivity;
import manipur.online.radio.Activity.MostActivity;
import manipur.online.radio.Activity.PlayerService;
import manipur.online.radio.Activity.RecentActivity;
import manipur.online.radio.Activity.SearchActivity;
import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.item.ItemHomeBanner;
import manipur.online.radio.item.ItemSong;

/** The station lists (AdapterRadio and its screens), albums, favourites and recent. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * The action string the tests expect in the intent that starts PlayerService.
     */
    private static final String PLAY = "action.ACTION_PLAY";

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.setUpPicasso();
        // Ads are off by default so list positions equal station positions.
        Setting.isNativeAd = false;
        Setting.isInterAd = false;
        Setting.arrayList_play.clear();
        Setting.playPos = 0;
        // "radio" is the mode for stations; the album test expects it to become "demando".
        Setting.Radio = "radio";
        Setting.addedFrom = "";
    }

    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /**
     * Idling after setup lets the first posted work run before the test looks.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        TestSupport.idle();
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler);
    }

    /**
     * Scrolling first makes sure the row at pos is bound before it is fetched.
     */
    private static View row(Activity a, int pos) {
        list(a).scrollToPosition(pos);
        return TestSupport.row(list(a), pos);
    }

    private static String text(Activity a, int pos, int id) {
        return ((TextView) row(a, pos).findViewById(id)).getText().toString();
    }

    private static String title(Activity a, int pos) {
        return text(a, pos, R.id.tv_recent_song);
    }

    /** The last service intent started since the previous call. */
    private static Intent started(Activity a) {
        // Draining the queue means the next call sees only intents started after this one.
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedService()) != null; ) {
            last = i;
        }
        return last;
    }

    /**
     * Each test station streams from the server's stream path and is free or premium depending on
     * the premium argument.
     */
    private static ItemSong song(String id, String title, String premium) {
        return new ItemSong(id, "1", title, id, TestSupport.startServer().getBaseUrl() + "stream/" + id, premium,
                "1", "0", "0", "", "", "1", "Pop", "");
    }

    @Test
    public void categoryPagesAndQueuesStationsWithoutAdSlots() throws Exception {
        // Native ads every 3 stations shift the list positions.
        Setting.isNativeAd = true;
        Setting.nativeAdShow = 3;
        CatByActivity a = open(CatByActivity.class, intent(CatByActivity.class).putExtra("name", "Pop").putExtra("cid", "1"));
        TestSupport.passCheck(a);
        // 10 stations, an ad slot after the 3rd, 6th and 9th, and the loading row
        TestSupport.waitFor(() -> TestSupport.count(a) == 14);
        // Position 3 holds an ad, with a view type of at least 1000.
        assertTrue(list(a).getAdapter().getItemViewType(3) >= 1000);
        started(a);
        // Row 5 follows ad row 3, so it is station index 4. The queue gets the 10 stations without
        // ad slots, and playPos is 4.
        row(a, 5).performClick();
        TestSupport.idle();
        assertEquals(10, Setting.arrayList_play.size());
        assertEquals(4, Setting.playPos);
        assertEquals("Kangla Pop", Setting.arrayList_play.get(4).getTitle());
        assertEquals("cat", Setting.addedFrom);
        assertEquals(PLAY, started(a).getAction());

        list(a).scrollToPosition(13);
        // Scrolling to the loading row at 13 loads page 2, which adds one row.
        TestSupport.waitFor(() -> TestSupport.count(a) == 15);
        assertEquals("Night Drive", title(a, 13));
        // page 3 is empty: the loading row goes and no further page is asked for
        TestSupport.waitFor(() -> row(a, 14).findViewById(R.id.progressBar_radio).getVisibility() == View.GONE);
        // Scrolling away and back to the end checks that the count stays at 15.
        list(a).scrollToPosition(0);
        list(a).scrollToPosition(14);
        TestSupport.idle();
        assertEquals(15, TestSupport.count(a));
    }

    /**
     * Waits for the given number of stations plus the loading row, then checks the first title.
     */
    private static void firstPage(Class<? extends Activity> c, Intent intent, int rows, String first) throws Exception {
        Activity a = open(c, intent);
        TestSupport.passCheck(a);
        TestSupport.waitFor(() -> TestSupport.count(a) == rows + 1);
        assertEquals(first, title(a, 0));
    }

    @Test
    public void languageStations() throws Exception {
        firstPage(LanByActivity.class, intent(LanByActivity.class).putExtra("name", "Manipuri").putExtra("lid", "1"), 8, "Imphal Beats");
    }

    @Test
    public void mostViewedStations() throws Exception {
        firstPage(MostActivity.class, intent(MostActivity.class), 10, "Loktak Waves");
    }

    @Test
    public void latestStations() throws Exception {
        firstPage(AllActivity.class, intent(AllActivity.class), 10, "News Hour");
    }

    @Test
    public void searchFindsTwoWordsAndRefusesAnEmptyQuery() throws Exception {
        // The two-word query "hill top" finds its station.
        SearchActivity a = open(SearchActivity.class, intent(SearchActivity.class).putExtra("text", "hill top"));
        TestSupport.passCheck(a);
        TestSupport.waitFor(() -> TestSupport.count(a) == 2);
        assertEquals("Hill Top FM", title(a, 0));

        EditText query = a.findViewById(R.id.search_view);
        // A blank query is refused with an error on the field.
        query.setText(" ");
        a.findViewById(R.id.search).performClick();
        assertEquals(a.getString(R.string.enter_name_channel), query.getError().toString());

        // a new search while the last one still loads shows only its own results
        query.setText("hill top");
        // Two searches are started back to back, so the first may still be loading.
        a.findViewById(R.id.search).performClick();
        query.setText("lo");
        a.findViewById(R.id.search).performClick();
        TestSupport.waitFor(() -> TestSupport.count(a) == 3);
        // Waiting half a second gives a late answer time to arrive, and the count must still be 3.
        Thread.sleep(500);
        TestSupport.idle();
        assertEquals(3, TestSupport.count(a));
        assertEquals("Loktak Waves", title(a, 0));
    }

    /**
     * The banner screen lists the songs of Setting.arrayList_banner_screen at the index given by
     * "pos".
     */
    private static BannerActivity banner(ItemSong... songs) throws Exception {
        Setting.arrayList_banner_screen.clear();
        Setting.arrayList_banner_screen.add(new ItemHomeBanner("1", "Top Picks", "", "", "" + songs.length, new ArrayList<>(Arrays.asList(songs))));
        BannerActivity a = open(BannerActivity.class, intent(BannerActivity.class).putExtra("pos", 0));
        TestSupport.passCheck(a);
        TestSupport.idle();
        started(a);
        return a;
    }

    @Test
    public void bannerStationsComeFromSettings() throws Exception {
        BannerActivity a = banner(song("2", "Loktak Waves", "free"), song("9", "City Lights", "free"));
        assertEquals(3, TestSupport.count(a));
        row(a, 1).performClick();
        TestSupport.idle();
        // Clicking row 1 queues the banner's songs and plays index 1.
        assertEquals(1, Setting.playPos);
        assertEquals("City Lights", Setting.arrayList_play.get(1).getTitle());
        assertEquals(PLAY, started(a).getAction());
    }

    @Test
    public void premiumStationOpensTheDialogAndDoesNotPlay() throws Exception {
        LanByActivity a = open(LanByActivity.class, intent(LanByActivity.class).putExtra("name", "English").putExtra("lid", "2"));
        TestSupport.passCheck(a);
        TestSupport.waitFor(() -> TestSupport.count(a) == 7);
        assertEquals("Morning Star", title(a, 2));
        // The premium station at row 2 shows its premium tag.
        assertEquals(View.VISIBLE, row(a, 2).findViewById(R.id.tv_premium).getVisibility());
        started(a);
        row(a, 2).performClick();
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.core_premium_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No service is started and the queue stays empty.
        assertNull(started(a));
        assertTrue(Setting.arrayList_play.isEmpty());
    }

    @Test
    public void albumsOpenTheirSongsInOnDemandMode() throws Exception {
        AlbumsActivity a = open(AlbumsActivity.class, intent(AlbumsActivity.class));
        TestSupport.passCheck(a);
        TestSupport.waitFor(() -> TestSupport.count(a) == 2);
        assertEquals("City Nights", text(a, 1, R.id.tv_albums_name));
        // Clicking an album opens AlbumBySongsActivity with its id, name and image in the extras.
        row(a, 0).performClick();
        TestSupport.idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumBySongsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("aid"));
        assertEquals("Lake Songs", next.getStringExtra("name"));
        assertTrue(next.getStringExtra("img").endsWith(".png"));

        AlbumBySongsActivity s = open(AlbumBySongsActivity.class, next);
        TestSupport.passCheck(s);
        TestSupport.waitFor(() -> TestSupport.count(s) == 3);
        assertEquals("Lake Morning", title(s, 0));
        // album songs are not radio favourites
        assertEquals(View.GONE, row(s, 0).findViewById(R.id.iv_recent_more).getVisibility());
        started(s);
        row(s, 1).performClick();
        TestSupport.idle();
        // Playing from an album switches the mode to "demando".
        assertEquals("demando", Setting.Radio);
        assertEquals(1, Setting.playPos);
        assertEquals("Boat Song", Setting.arrayList_play.get(1).getTitle());
        assertEquals(PLAY, started(s).getAction());

        // an album image that cannot be loaded leaves the screen open
        AlbumBySongsActivity missing = open(AlbumBySongsActivity.class, new Intent(next).putExtra("img", TestSupport.startServer().getBaseUrl() + "missing.png"));
        // The test waits until the image load ends, and the screen stays open.
        TestSupport.waitFor(() -> TestSupport.imageDone(missing.findViewById(R.id.iv_profilepic)));
    }

    @Test
    public void likedStationShowsInFavouritesUntilUnliked() throws Exception {
        MostActivity m = open(MostActivity.class, intent(MostActivity.class));
        TestSupport.passCheck(m);
        TestSupport.waitFor(() -> TestSupport.count(m) == 11);
        // The more button on a station row adds station 2 to the favourites database.
        row(m, 0).findViewById(R.id.iv_recent_more).performClick();
        assertTrue(new DBHelper(m).isFav("2"));

        FavActivity f = open(FavActivity.class, intent(FavActivity.class));
        assertEquals(2, TestSupport.count(f));
        assertEquals("Loktak Waves", title(f, 0));
        // Unliking from the favourites screen removes the row and the database entry.
        row(f, 0).findViewById(R.id.iv_recent_more).performClick();
        TestSupport.idle();
        assertEquals(1, TestSupport.count(f));
        assertFalse(new DBHelper(f).isFav("2"));
    }

    @Test
    public void recentListsPlayedStationsNewestFirst() {
        // The queue holds free, premium and free stations; index 1 is the premium one.
        Setting.arrayList_play.addAll(Arrays.asList(song("1", "Imphal Beats", "free"), song("20", "Gold FM", "paid"),
                song("2", "Loktak Waves", "free")));
        ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class).create();
        try {
            // PLAY starts the station at playPos 0, and NEXT then moves on.
            player.withIntent(intent(PlayerService.class).setAction(PLAY)).startCommand(0, 1);
            player.withIntent(intent(PlayerService.class).setAction("action.ACTION_NEXT")).startCommand(0, 2);
            // next goes on past the premium station
            assertEquals(2, Setting.playPos);
            // The recent list shows stations newest first.
            RecentActivity r = open(RecentActivity.class, intent(RecentActivity.class));
            assertEquals("Loktak Waves", title(r, 0));
            assertEquals("Imphal Beats", title(r, 1));
            // the playing station's row shows the equalizer bars
            assertEquals(View.VISIBLE, row(r, 0).findViewById(R.id.equalizer_view).getVisibility());
            // Only the playing station's row shows the equalizer.
            assertEquals(View.GONE, row(r, 1).findViewById(R.id.equalizer_view).getVisibility());
        } finally {
            player.destroy();
        }
    }

    @Test
    public void offlineShowsTheInternetErrorAndRetryLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Going offline before the screen opens makes the first load show the empty view with the
        // internet error.
        shadowOf(cm).setActiveNetworkInfo(null);
        AlbumBySongsActivity s = open(AlbumBySongsActivity.class, intent(AlbumBySongsActivity.class)
                .putExtra("aid", "2").putExtra("name", "City Nights").putExtra("img", TestSupport.startServer().getBaseUrl() + "image/a2.png"));
        TestSupport.passCheck(s);
        View empty = s.findViewById(R.id.fl_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(s.getString(R.string.err_internet_not_conn), ((TextView) empty.findViewById(R.id.tv_empty_msg)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the retry button loads the album songs and hides the empty view.
        empty.findViewById(R.id.btn_empty_try).performClick();
        TestSupport.waitFor(() -> TestSupport.count(s) == 3);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Neon Street", title(s, 0));
    }
}
