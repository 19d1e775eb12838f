/*
 * Builds an in-memory list of ItemRecorder entries from the files in MYRecord's folder and shows
 * it in a RecyclerView. The inner adapter binds rows from that same list and removes entries from
 * it on delete, which keeps the list, the adapter and the empty-text view in step. Tapping a row
 * copies every remaining entry into Setting.arrayList_play and starts PlayerService with
 * ACTION_PLAY at the tapped position.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.MYRecord;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.interfaces.ClickListenerRecorder;
import manipur.online.radio.item.ItemRecorder;
import manipur.online.radio.item.ItemSong;

/**
 * Lists the recordings MYRecord made, newest first. Tapping one plays the recordings as an
 * on-demand queue in PlayerService; the bin deletes the file.
 */
public class RecorderActivity extends BaseActivity {

    RecyclerView rv;
    TextView tv_empty;
    ArrayList<ItemRecorder> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_recorder, contentFrameLayout);
        // The drawer comes from BaseActivity; locking it closed makes this a plain screen reached
        // and left through the back arrow.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle(getString(R.string.recorder));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(OnlineRadioUtil.isDarkMode() || Setting.isToolBarColor
                ? R.drawable.ic_keyboard_backspace_black_24dp : R.drawable.ic_keyboard_backspace_black_24dp2);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        rv = findViewById(R.id.rv_recorder);
        tv_empty = findViewById(R.id.tv_recorder_empty);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // listFiles returns null when the folder is not a readable directory, which leaves the
        // list empty and shows the empty text.
        File[] files = MYRecord.getFolder(this).listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                String name = file.getName();
                // The id is the entry's index at the time it was added, so 0, 1, 2 and so on in
                // newest-first order, and play reuses it as the song id. The title is cut at the
                // last dot, so a file named take.1.mp3 shows as take.1.
                arrayList.add(new ItemRecorder(String.valueOf(arrayList.size()), file.getAbsolutePath(),
                        name.substring(0, name.lastIndexOf('.')), getDuration(file), file.length()));
            }
        }
        rv.setAdapter(new AdapterRecorder(this::play));
        setEmpty();
    }

    private String getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // A failing setDataSource, or a missing duration that makes parseLong throw, ends in
            // the catch as an empty string. The row then shows only the size, because the info
            // text is trimmed.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return methods.milliSecondsToTimer(duration, duration);
        } catch (Exception e) {
            return "";
        }
    }

    private void setEmpty() {
        tv_empty.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The recordings become the play queue, as an album's songs do.
     */
    private void play(int position) {
        // The logo's resource id goes in, as a string, for both image fields of every recording.
        String image = String.valueOf(R.drawable.logo);
        Setting.arrayList_play.clear();
        for (ItemRecorder item : arrayList) {
            // Every recording is marked free, so PlayerService's moveToFree can reach any of them
            // with next, previous or at the end of a track.
            Setting.arrayList_play.add(new ItemSong(item.getId(), "", item.getTitle(), item.getId(), item.getMp3(),
                    "free", "0", "0", "0", image, image, "", getString(R.string.recorder), ""));
        }
        // "demando" makes PlayerService move to the next free item when one ends, so the
        // recordings play on one after another and wrap round to the first.
        Setting.Radio = "demando";
        // The adapter position equals the queue index because both lists hold the same entries in
        // the same order.
        Setting.playPos = position;
        Setting.addedFrom = "recorder";
        Setting.isNewAdded = true;
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(PlayerService.ACTION_PLAY);
        startService(intent);
    }

    private class AdapterRecorder extends RecyclerView.Adapter<AdapterRecorder.MyViewHolder> {

        private final ClickListenerRecorder clickListener;

        AdapterRecorder(ClickListenerRecorder clickListener) {
            this.clickListener = clickListener;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title, info;
            ImageView delete;

            MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.tv_recorder_title);
                info = view.findViewById(R.id.tv_recorder_info);
                delete = view.findViewById(R.id.iv_recorder_delete);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recorder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            ItemRecorder item = arrayList.get(position);
            holder.title.setText(item.getTitle());
            holder.info.setText((item.getDuration() + "  " + Formatter.formatShortFileSize(RecorderActivity.this, item.getFile_size())).trim());
            // The position is read with getAdapterPosition at click time instead of capturing the
            // bound one, because deletions shift rows without rebinding them.
            holder.itemView.setOnClickListener(v -> clickListener.onClick(holder.getAdapterPosition()));
            holder.delete.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                // The entry is removed at its current position, and notifyItemRemoved updates only
                // that row; setEmpty brings back the empty text when the last row goes.
                new File(arrayList.get(pos).getMp3()).delete();
                arrayList.remove(pos);
                notifyItemRemoved(pos);
                setEmpty();
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }
}
