package manipur.online.radio.Activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;

import manipur.online.radio.Activity.appwidgets.AppWidgetClassic;
import manipur.online.radio.Activity.appwidgets.AppWidgetSmall;
import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.GlobalBus;
import manipur.online.radio.Utils.MYRecord;
import manipur.online.radio.Utils.MessageEvent;
import manipur.online.radio.item.ItemSong;

/**
 * Plays Setting.arrayList_play at Setting.playPos with one SimpleExoPlayer. Every play control
 * sends an intent with one of the action strings below. Changes go out on GlobalBus: the sticky
 * ItemSong (new item or play state, which the lists redraw on) and MessageEvents ("buffer",
 * "play", "songName" from the stream's ICY title, "RecordNew" when a running recording ends,
 * "time_and_rac" when playback stops), and both home-screen widgets are refreshed.
 */
public class PlayerService extends Service implements Player.Listener {

    public static final String ACTION_PLAY = "action.ACTION_PLAY";
    public static final String ACTION_TOGGLE = "action.ACTION_TOGGLE";
    public static final String ACTION_TOGGLE_W = "action.ACTION_TOGGLE_W";
    public static final String ACTION_NEXT = "action.ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "action.ACTION_PREVIOUS";
    public static final String ACTION_SEEKTO = "action.ACTION_SEEKTO";
    public static final String ACTION_STOP = "action.ACTION_STOP";

    public static SimpleExoPlayer exoPlayer = null;
    private static PlayerService playerService;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataSource.Factory dataSourceFactory;
    DBHelper dbHelper;

    public static PlayerService getInstance() {
        return playerService;
    }

    /**
     * True while the player wants to play (also while it buffers).
     */
    public static Boolean getIsPlayling() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerService = this;
        dbHelper = new DBHelper(this);
        // DefaultHttpDataSource for the streams (the progressive source asks for ICY metadata);
        // the default factory around it also opens local files, as the recordings are.
        dataSourceFactory = new DefaultDataSourceFactory(this, new DefaultHttpDataSource.Factory()
                .setUserAgent(getString(R.string.app_name)).setAllowCrossProtocolRedirects(true));
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        exoPlayer.addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null || Setting.arrayList_play.size() == 0) {
            return START_NOT_STICKY;
        }
        switch (intent.getAction()) {
            case ACTION_PLAY:
                newPlay();
                break;
            case ACTION_TOGGLE:
                togglePlay();
                break;
            case ACTION_TOGGLE_W:
                // The widget knows nothing about the state: before anything played it starts.
                if (Setting.isPlayed) {
                    togglePlay();
                } else if (moveToFree(Setting.playPos, 1)) {
                    newPlay();
                }
                break;
            case ACTION_NEXT:
                if (moveToFree(Setting.playPos + 1, 1)) {
                    newPlay();
                }
                break;
            case ACTION_PREVIOUS:
                if (moveToFree(Setting.playPos - 1, -1)) {
                    newPlay();
                }
                break;
            case ACTION_SEEKTO:
                exoPlayer.seekTo(intent.getIntExtra("seekto", 0));
                break;
            case ACTION_STOP:
                stop();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * The purchase check of the lists, kept for the player's own moves: Setting.playPos goes to
     * the first free item from position from on, in the direction step (1 or -1), round the
     * queue once. False, with playPos kept, when the queue holds no free item.
     */
    private boolean moveToFree(int from, int step) {
        int size = Setting.arrayList_play.size();
        for (int i = 0; i < size; i++) {
            int pos = ((from + i * step) % size + size) % size;
            if (Setting.arrayList_play.get(pos).getIs_premium().equals("free")) {
                Setting.playPos = pos;
                return true;
            }
        }
        return false;
    }

    private void newPlay() {
        stopRecording();
        ItemSong itemSong = Setting.arrayList_play.get(Setting.playPos);
        Setting.isPlayed = true;
        Setting.songName = "";
        exoPlayer.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(itemSong.getUrl_fm())));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        // Recordings are files of this device, not stations for the recent list.
        if (!new File(itemSong.getUrl_fm()).isFile()) {
            dbHelper.addToRecent(itemSong);
        }
        GlobalBus.getBus().postSticky(itemSong);
        GlobalBus.getBus().postSticky(new MessageEvent(true, "songName"));
        GlobalBus.getBus().postSticky(new MessageEvent(true, "buffer"));
        updateWidgets();
    }

    private void togglePlay() {
        exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
    }

    /**
     * The sleep timer's end: playback stops, and the next play starts afresh.
     */
    private void stop() {
        stopRecording();
        Setting.isPlayed = false;
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.stop();
        GlobalBus.getBus().postSticky(new MessageEvent(false, "time_and_rac"));
        stopSelf();
    }

    private void stopRecording() {
        if (!Setting.canRecordNew) {
            new MYRecord(this).Stop_Record();
            GlobalBus.getBus().postSticky(new MessageEvent(getIsPlayling(), "RecordNew"));
        }
    }

    private void updateWidgets() {
        AppWidgetClassic.getInstance().notifyChange(this);
        AppWidgetSmall.getInstance().notifyChange(this);
    }

    public long getDuration() {
        return exoPlayer.getDuration();
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            GlobalBus.getBus().postSticky(new MessageEvent(true, "buffer"));
        } else if (state == Player.STATE_READY) {
            GlobalBus.getBus().postSticky(new MessageEvent(false, "buffer"));
            GlobalBus.getBus().postSticky(new MessageEvent(exoPlayer.getPlayWhenReady(), "play"));
        } else if (state == Player.STATE_ENDED && Setting.Radio.equals("demando") && moveToFree(Setting.playPos + 1, 1)) {
            newPlay();
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Setting.isTogglePlay = playWhenReady;
        GlobalBus.getBus().postSticky(new MessageEvent(playWhenReady, "play"));
        GlobalBus.getBus().postSticky(Setting.arrayList_play.get(Setting.playPos));
        updateWidgets();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        error.printStackTrace();
        Toast.makeText(this, getString(R.string.player_err_play), Toast.LENGTH_SHORT).show();
        GlobalBus.getBus().postSticky(new MessageEvent(false, "buffer"));
        stop();
    }

    @Override
    public void onMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            if (metadata.get(i) instanceof IcyInfo) {
                String title = ((IcyInfo) metadata.get(i)).title;
                if (title != null && !title.equals(Setting.songName)) {
                    Setting.songName = title;
                    GlobalBus.getBus().postSticky(new MessageEvent(getIsPlayling(), "songName"));
                    updateWidgets();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        exoPlayer.release();
        exoPlayer = null;
        playerService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
