/*
 * Exercises the radio player end to end under Robolectric with native graphics. Screens are opened
 * through open, taps go through click, and deliver hands every service intent a tap produces to
 * one PlayerService, built the first time one is needed. Tests share static state in Setting,
 * PlayerService and the event bus, so setUp resets it. tearDown stops any recording, tears down
 * every screen opened and destroys the service. Most tests start from playStation, which taps the
 * first most-viewed station, and use await so the main looper's clock advances while ExoPlayer's
 * work proceeds.
 */
package manipur.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import manipur.online.radio.Activity.AlbumBySongsActivity;
import manipur.online.radio.Activity.EqualizerActivity;
import manipur.online.radio.Activity.MostActivity;
import manipur.online.radio.Activity.PlayerService;
import manipur.online.radio.Activity.RecentActivity;
import manipur.online.radio.Activity.RecorderActivity;
import manipur.online.radio.Activity.appwidgets.AppWidgetClassic;
import manipur.online.radio.Activity.appwidgets.AppWidgetSmall;
import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.SharedPref.SharedPref;
import manipur.online.radio.Utils.GlobalBus;
import manipur.online.radio.Utils.MYRecord;
import manipur.online.radio.item.ItemSong;

/**
 * The player, its panel, sleep timer, recording, equalizer, visualizer and widgets.
 * Native graphics: Palette reads the pixels of Picasso's scaled bitmaps, which legacy mode lacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller opened by open is kept here so tearDown can pause, stop and destroy each
     * screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Null until deliver sees the first service intent; after that, the same instance receives
     * every later intent.
     */
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.setUpPicasso();
        // Sticky events left on the bus by an earlier test are removed so new subscribers do not
        // receive them.
        GlobalBus.getBus().removeAllStickyEvents();
        // The queue, position and flags live in static fields that outlast a test, so each test
        // starts with an empty queue at position 0, nothing played and recording allowed.
        Setting.arrayList_play.clear();
        Setting.playPos = 0;
        Setting.isPlayed = false;
        Setting.canRecordNew = true;
        Setting.songName = "";
        Setting.Radio = "radio";
        Setting.visualizer = false;
        Setting.isRecoding = true;
    }

    @After
    public void tearDown() {
        // A recording left running by a test is stopped before its screens are torn down.
        new MYRecord(app).Stop_Record();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Only tests that delivered a service intent have a service to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void playShowsTheStationBufferingSongNameAndMovesThroughTheQueue() throws Exception {
        MostActivity most = playStation();
        ItemSong first = Setting.arrayList_play.get(0);
        // The toolbar title joins the first station's title and its category with " . ".
        assertEquals(first.getTitle() + " . " + first.getCategory_name(), TestSupport.text(most, R.id.tb_title));
        // Right after the tap the loading view is shown, before the pause icon appears.
        assertEquals(View.VISIBLE, most.findViewById(R.id.rl_music_loading).getVisibility());
        await(() -> TestSupport.icon(most, R.id.main_play) == R.drawable.ic_pause);
        await(() -> TestSupport.text(most, R.id.textView_song).startsWith("Song "));
        // Playing the station adds it to the recent list, and it is the only entry there.
        assertEquals(1, new DBHelper(app).loadDataRecent("10").size());

        // Each tap on the panel's play button toggles playback, and the small play icon follows.
        click(most, R.id.iv_music_play);
        assertFalse(PlayerService.getIsPlayling());
        assertEquals(R.drawable.ic_play, TestSupport.icon(most, R.id.main_play));
        click(most, R.id.iv_music_play);
        assertTrue(PlayerService.getIsPlayling());

        // Next moves the queue position, the shown name and the song pager together to item 1.
        click(most, R.id.next);
        assertEquals(1, Setting.playPos);
        assertEquals(Setting.arrayList_play.get(1).getTitle(), TestSupport.text(most, R.id.name));
        assertEquals(1, ((ViewPager) most.findViewById(R.id.viewPager_song)).getCurrentItem());
        // From position 1, two steps back reach 0 and then wrap to the last index, size - 1.
        click(most, R.id.previous);
        click(most, R.id.previous);
        assertEquals(Setting.arrayList_play.size() - 1, Setting.playPos);
    }

    @Test
    public void aStationThatCannotBeOpenedIsReportedAndPlaybackStops() throws Exception {
        MostActivity most = playStation();
        // The second station is replaced by a URL under the test server that the test expects to
        // fail, so Next tries to open a stream that cannot play.
        Setting.arrayList_play.set(1, song(TestSupport.startServer().getBaseUrl() + "no/such/stream"));
        click(most, R.id.next);
        // isPlayed turning false marks the failure; the toast, the play icon and the hidden
        // loading view are checked after it.
        await(() -> !Setting.isPlayed);
        assertEquals(app.getString(R.string.player_err_play), ShadowToast.getTextOfLatestToast());
        assertFalse(PlayerService.getIsPlayling());
        assertEquals(R.drawable.ic_play, TestSupport.icon(most, R.id.main_play));
        assertEquals(View.INVISIBLE, most.findViewById(R.id.rl_music_loading).getVisibility());
    }

    @Test
    public void onDemandSongSeeksAndMovesToTheNextAtItsEnd() throws Exception {
        // The extras give the album id, its name and artwork served by the test server.
        AlbumBySongsActivity album = open(AlbumBySongsActivity.class,
                new Intent(app, AlbumBySongsActivity.class).putExtra("aid", "1").putExtra("name", "Lake Songs").putExtra("img", image()));
        TestSupport.passCheck(album);
        RecyclerView list = album.findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // Tapping the first song starts on-demand play, shown by Setting.Radio becoming "demando"
        // and by the seek bar and time appearing.
        TestSupport.row(list, 0).performClick();
        deliver();
        assertEquals("demando", Setting.Radio);
        assertEquals(View.VISIBLE, album.findViewById(R.id.audio_progress_control).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_time).getVisibility());
        // The host plays a downloaded song at once: the first one ends and the next one follows.
        await(() -> new DBHelper(app).loadDataRecent("10").stream().anyMatch(i -> i.getTitle().equals("Boat Song")));

        // Paused (again, when a song had just ended and the next one started), then a seek.
        await(() -> {
            // The loop ends only when the player is paused and READY, so the seek below acts on a
            // loaded song.
            if (PlayerService.getIsPlayling()) {
                click(album, R.id.main_play);
            }
            return !PlayerService.getIsPlayling() && PlayerService.exoPlayer.getPlaybackState() == Player.STATE_READY;
        });
        SeekBar seekBar = album.findViewById(R.id.audio_progress_control);
        seekBar.setProgress(50);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as at the end of a drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        deliver();
        // Progress 50 is expected to land at half the song's duration, within 300 ms.
        long half = PlayerService.getInstance().getDuration() / 2;
        assertTrue(Math.abs(PlayerService.exoPlayer.getCurrentPosition() - half) < 300);
        // The current-time label is awaited until it reads 00:01.
        await(() -> TestSupport.text(album, R.id.tv_current_time).equals("00:01"));
    }

    @Test
    public void sleepTimerCountsDownStopsPlaybackAndCanBeCancelled() throws Exception {
        MostActivity most = playStation();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // setTimer picks 0 hours and 1 minute, which is a 60000 ms timer.
        setTimer(most);
        assertEquals(View.VISIBLE, most.findViewById(R.id.textView_timer).getVisibility());
        // The countdown reads 00:01:xx, or 00:00:xx once a second has passed.
        assertTrue(TestSupport.text(most, R.id.textView_timer).matches("00:0[01]:\\d\\d"));
        click(most, R.id.timer);
        // With a timer on, the timer button opens a dialog whose positive button stops it.
        Button stop = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // TestSupport.contrast of the button's text colour against the button must exceed 3.
        assertTrue(TestSupport.contrast(stop.getCurrentTextColor(), stop) > 3);
        stop.performClick();
        TestSupport.idle();
        // Stopping leaves no alarm scheduled and clears the stored sleep-timer flag.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(new SharedPref(app).getIsSleepTimeOn());

        setTimer(most);
        // One second of clock lets the countdown tick and the timer icon turn red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(R.drawable.ic_stopwatch_r, TestSupport.icon(most, R.id.timer));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm is set about 60000 ms ahead, with 5000 ms allowed for the time the test itself
        // takes.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 60000) < 5000);
        // After the alarm fires, deliver passes on any service intent it started, and playback,
        // the stored flag and the icon are then reset.
        shadowOf(alarms).fireAlarm(alarm);
        deliver();
        assertFalse(PlayerService.getIsPlayling());
        assertFalse(Setting.isPlayed);
        assertFalse(new SharedPref(app).getIsSleepTimeOn());
        assertEquals(R.drawable.ic_stopwatch, TestSupport.icon(most, R.id.timer));
        // After another 1100 ms the countdown text is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, most.findViewById(R.id.textView_timer).getVisibility());
    }

    @Test
    public void recordingSavesTheStreamWhichTheRecorderListsPlaysAndDeletes() throws Exception {
        // Recording needs the storage permission granted before the station plays.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MostActivity most = playStation();
        // The first microphone tap starts recording, so no new recording can start and the icon
        // changes to the recording one.
        click(most, R.id.microphone);
        assertFalse(Setting.canRecordNew);
        assertEquals(R.drawable.ic_microphone_b2, TestSupport.icon(most, R.id.microphone));
        File folder = MYRecord.getFolder(app);
        // Waits for exactly one file in the recordings folder larger than 20000 bytes, which shows
        // stream data is being written.
        await(() -> folder.listFiles().length == 1 && folder.listFiles()[0].length() > 20000);
        click(most, R.id.microphone);
        assertTrue(Setting.canRecordNew);
        assertEquals(R.drawable.ic_microphone, TestSupport.icon(most, R.id.microphone));
        // Moving to the next station after stopping leaves the single saved file in place.
        click(most, R.id.next);

        RecorderActivity recorder = open(RecorderActivity.class, new Intent(app, RecorderActivity.class));
        RecyclerView list = recorder.findViewById(R.id.rv_recorder);
        // The recorder screen lists that one file, and its info text contains a digit.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = TestSupport.row(list, 0);
        assertTrue(((TextView) row.findViewById(R.id.tv_recorder_info)).getText().toString().matches(".*\\d.*"));
        // Tapping the row plays the file on demand, with the file's path as the queue's stream
        // URL.
        row.performClick();
        deliver();
        assertEquals("demando", Setting.Radio);
        assertEquals(folder.listFiles()[0].getAbsolutePath(), Setting.arrayList_play.get(0).getUrl_fm());
        await(() -> PlayerService.exoPlayer.getDuration() > 0);
        // A station played from Recent after the recording goes to the top of recent again.
        RecentActivity recent = open(RecentActivity.class, new Intent(app, RecentActivity.class));
        // Row 1 rather than row 0 is tapped, so its move to the top shows in the order.
        TestSupport.row(recent.findViewById(R.id.recycler), 1).performClick();
        deliver();
        assertEquals("Loktak Waves", new DBHelper(app).loadDataRecent("10").get(0).getTitle());

        // The recorder row found earlier is still bound; its delete removes the file and shows the
        // empty text.
        row.findViewById(R.id.iv_recorder_delete).performClick();
        assertEquals(0, folder.listFiles().length);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.tv_recorder_empty).getVisibility());
    }

    @Test
    public void recordingEndsWhenTheStationChanges() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MostActivity most = playStation();
        click(most, R.id.microphone);
        // Changing station while recording ends it, so recording is allowed again and the icon
        // returns to normal.
        click(most, R.id.next);
        assertTrue(Setting.canRecordNew);
        assertEquals(R.drawable.ic_microphone, TestSupport.icon(most, R.id.microphone));
    }

    @Test
    public void panelFavouriteVolumeAndShare() throws Exception {
        MostActivity most = playStation();
        ItemSong item = Setting.arrayList_play.get(0);
        // The heart toggles the station in the favourites table: the first tap adds it and shows
        // the filled icon, and the second tap removes it.
        click(most, R.id.bottombar_img_Favorite);
        assertTrue(new DBHelper(app).isFav(item.getId()));
        assertEquals(R.drawable.ic_heart2, TestSupport.icon(most, R.id.bottombar_img_Favorite));
        click(most, R.id.bottombar_img_Favorite);
        assertFalse(new DBHelper(app).isFav(item.getId()));

        ((SeekBar) most.findViewById(R.id.volumeSeekBar)).setProgress(3);
        // The volume bar's progress is applied to STREAM_MUSIC, so 3 on the bar is volume 3.
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        click(most, R.id.iv_music_share);
        Intent share = shadowOf(most).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the title, a blank line, then the category.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(item.getTitle() + "\n\n" + item.getCategory_name()));
    }

    @Test
    public void equalizerOpensOnlyAfterPlayAndSetsABandLevel() throws Exception {
        MostActivity idle = open(MostActivity.class, new Intent(app, MostActivity.class));
        // A screen with nothing played yet starts no activity from the equalizer button.
        click(idle, R.id.equalizer);
        assertNull(shadowOf(idle).getNextStartedActivity());

        MostActivity most = playStation();
        click(most, R.id.equalizer);
        // The intent is kept, and the equalizer screen is opened from it only after the effect is
        // prepared.
        Intent opened = shadowOf(most).getNextStartedActivity();
        // Robolectric's Equalizer answers only what was set on it (and the band count): the
        // session's effect gets its levels and preset set, as a device's effect has them.
        int session = PlayerService.exoPlayer.getAudioSessionId();
        Equalizer effect = new Equalizer(0, session);
        for (short band = 0; band < effect.getNumberOfBands(); band++) {
            effect.setBandLevel(band, (short) 0);
        }
        effect.usePreset((short) 0);
        // The screen receives this effect and session through its static fields before it is
        // built.
        ReflectionHelpers.setStaticField(EqualizerActivity.class, "equalizer", effect);
        ReflectionHelpers.setStaticField(EqualizerActivity.class, "audioSessionId", session);
        EqualizerActivity equalizer = open(EqualizerActivity.class, opened);
        LinearLayout bands = equalizer.findViewById(R.id.ll_equalizer_bands);
        // Each band adds two children to the layout, so the count is twice the number of bands.
        assertEquals(effect.getNumberOfBands() * 2, bands.getChildCount());
        // Child 3 is the second child of band 1's pair, which is the seek bar for band 1.
        SeekBar band = (SeekBar) bands.getChildAt(3);
        shadowOf(band).getOnSeekBarChangeListener().onProgressChanged(band, 300, true);
        // A progress of 300 sets the band level to 300 plus the lower bound of the level range.
        assertEquals(300 + effect.getBandLevelRange()[0], effect.getBandLevel((short) 1));
    }

    @Test
    public void visualizerAttachesToThePlayersSession() throws Exception {
        Setting.visualizer = true;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MostActivity most = playStation();
        // The visualizer view's private field being set shows it attached once the station plays
        // with the setting on and RECORD_AUDIO granted.
        await(() -> ReflectionHelpers.getField(most.findViewById(R.id.visualizer), "visualizer") != null);
    }

    @Test
    public void widgetsShowTheStationAndSongAndTogglePlayback() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Robolectric creates one classic and one small widget and keeps their views for reading.
        int classic = widgets.createWidget(AppWidgetClassic.class, R.layout.app_widget_classic);
        int small = widgets.createWidget(AppWidgetSmall.class, R.layout.app_widget_small);
        // Before anything plays, the classic widget's titles are invisible.
        assertEquals(View.INVISIBLE, widgets.getViewFor(classic).findViewById(R.id.media_titles).getVisibility());

        playStation();
        await(() -> Setting.songName.startsWith("Song "));
        // The widget's play/pause button pauses playback once its intent reaches the service.
        widgets.getViewFor(classic).findViewById(R.id.button_toggle_play_pause).performClick();
        deliver();
        assertFalse(PlayerService.getIsPlayling());
        // Each refresh loads the artwork first, so an earlier one may land late: the one after
        // the pause ends as the last, with the station and its song.
        String title = Setting.arrayList_play.get(0).getTitle();
        await(() -> title.equals(TestSupport.text(widgets.getViewFor(classic), R.id.title))
                && title.equals(TestSupport.text(widgets.getViewFor(small), R.id.title))
                && Setting.songName.equals(TestSupport.text(widgets.getViewFor(classic), R.id.text))
                && Setting.songName.equals(TestSupport.text(widgets.getViewFor(small), R.id.text)));

        // a refresh with an empty queue leaves the widgets as they were
        Setting.arrayList_play.clear();
        // A refresh with the queue just cleared must leave the titles as the earlier refresh set
        // them.
        AppWidgetClassic.getInstance().performUpdate(service.get(), null);
        AppWidgetSmall.getInstance().performUpdate(service.get(), null);
        TestSupport.idle();
        assertEquals(title, TestSupport.text(widgets.getViewFor(classic), R.id.title));

        // grey artwork has no vibrant colour, and a collection runs while it loads: both widgets still refresh
        Bitmap grey = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        File file = new File(app.getCacheDir(), "grey.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String art = "file://" + file.getAbsolutePath();
        // The single queued item carries this artwork as both image and thumbnail.
        Setting.arrayList_play.add(new ItemSong("901", "1", "Grey Sky", "901", "", "free", "0", "0", "0", art, art, "1", "Pop", ""));
        Setting.playPos = 0;
        AppWidgetClassic.getInstance().performUpdate(service.get(), null);
        AppWidgetSmall.getInstance().performUpdate(service.get(), null);
        TestSupport.idle();
        System.gc();
        await(() -> "Grey Sky".equals(TestSupport.text(widgets.getViewFor(classic), R.id.title))
                && "Grey Sky".equals(TestSupport.text(widgets.getViewFor(small), R.id.title)));
    }

    // ---- helpers ----

    /** The most-viewed list behind the licence check: its first station tapped, the service started. */
    private MostActivity playStation() throws Exception {
        // More than three stations are awaited before the first is tapped, so tests have several
        // to step through.
        MostActivity most = open(MostActivity.class, new Intent(app, MostActivity.class));
        TestSupport.passCheck(most);
        RecyclerView list = most.findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        TestSupport.row(list, 0).performClick();
        deliver();
        return most;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Each controller is recorded so tearDown can dispose of it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        TestSupport.idle();
        return controller.get();
    }

    /** Hands every intent the app sent to PlayerService to the one running service, as Android would. */
    private void deliver() {
        TestSupport.idle();
        // Started-service intents are taken one at a time until none remain, including any sent
        // while an earlier one ran.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                // The service is created once, and later intents go to the same instance, like a
                // running service.
                service = Robolectric.buildService(PlayerService.class).create();
            }
            // Each intent is started with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
            TestSupport.idle();
        }
    }

    /** TestSupport.waitFor with the clock moving along: ExoPlayer's playback thread runs on it. */
    private static void await(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll moves the main looper 20 ms forward before testing the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // deliver runs any service intent from the tap before the test reads the result.
        deliver();
    }

    private void setTimer(Activity activity) {
        click(activity, R.id.timer);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.hours_picker)).setValue(0);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(1);
        // The dialog's button confirms 0 hours and 1 minute.
        dialog.findViewById(R.id.button_dialog).performClick();
        TestSupport.idle();
    }

    private static String image() {
        // The artwork URL points at TestSupport's server.
        return TestSupport.startServer().getBaseUrl() + "image/1.png";
    }

    private static ItemSong song(String url) {
        // A station built around the given stream URL, with id 900 and title Silent.
        return new ItemSong("900", "1", "Silent", "900", url, "free", "0", "0", "0", image(), image(), "1", "Pop", "");
    }
}
