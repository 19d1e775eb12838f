package manipur.online.radio.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.item.ItemSong;

/**
 * Records the playing station: Stard_Record copies its stream into a new file of getFolder on a
 * background thread until Stop_Record (PlayerService calls it when the station changes).
 * Setting.canRecordNew is false while a recording runs.
 */
public class MYRecord {

    private static volatile File recording;
    private final Context context;

    public MYRecord(Context context) {
        this.context = context;
    }

    /**
     * The recordings folder, which RecorderActivity lists.
     */
    public static File getFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "Recordings");
        folder.mkdirs();
        return folder;
    }

    public void Stard_Record() {
        final ItemSong itemSong = Setting.arrayList_play.get(Setting.playPos);
        final File file = new File(getFolder(context),
                itemSong.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_") + "_" + System.currentTimeMillis() + ".mp3");
        Setting.canRecordNew = false;
        recording = file;
        new Thread(() -> {
            // Checked after every block, so a stop ends the file at the next block.
            try (InputStream in = new URL(itemSong.getUrl_fm()).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while (file == recording && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void Stop_Record() {
        recording = null;
        Setting.canRecordNew = true;
    }
}
