/*
 * Renders ItemSong entries in three view types chosen by getItemViewType: station rows, native-ad
 * cells for null entries, and one extra progress row at index arrayList.size(). Each station row
 * reads its liked state from DBHelper and writes heart taps back to it. It shows an animated
 * equalizer instead of the play icon when it is the item PlayerService is playing. Ad containers
 * are remembered as they are inflated so destroyNativeAds can empty them, and hideHeader hides the
 * progress row for good.
 */
package manipur.online.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.List;

import manipur.online.radio.Activity.PlayerService;
import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.item.ItemSong;

/**
 * Station rows like AdapterHome's, a native ad slot for each null entry (view type 1000) and a
 * loading row after the last entry until hideHeader. Type "radio" rows are stations, "onde" rows
 * album songs (no favourite heart), "fav" rows leave the list when unliked.
 */
public class AdapterRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ad slots use 1000, and onCreateViewHolder treats any type from 1000 up as an ad, so new row
     * types must stay below it.
     */
    private static final int VIEW_ITEM = 0, VIEW_PROG = 1, VIEW_AD = 1000;

    private final Context context;
    private final List<ItemSong> arrayList;
    private final String type;
    private final RecyclerItemClickListener listener;
    private final Methods methods;
    private final DBHelper dbHelper;
    /**
     * Every ad cell ever inflated is added here and kept until destroyNativeAds, recycled or not.
     */
    private final ArrayList<ViewGroup> adViews = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Remembered so a progress row bound again later, after scrolling, stays hidden once
     * hideHeader ran.
     */
    private boolean isHeaderShown = true;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemSong item, int position);
    }

    public AdapterRadio(Context context, List<ItemSong> arrayList, String type, RecyclerItemClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.type = type;
        this.listener = listener;
        methods = new Methods(context);
        dbHelper = new DBHelper(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_PROG) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_progressbar, parent, false)) {};
        } else if (viewType >= VIEW_AD) {
            View view = inflater.inflate(R.layout.layout_native_ad, parent, false);
            adViews.add((ViewGroup) view);
            return new RecyclerView.ViewHolder(view) {};
        }
        return new ViewHolder(inflater.inflate(R.layout.layout_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (isHeader(position)) {
            // Only the most recently bound progress row is kept, which is the one hideHeader hides
            // directly.
            progressBar = viewHolder.itemView.findViewById(R.id.progressBar_radio);
            progressBar.setVisibility(isHeaderShown ? View.VISIBLE : View.GONE);
            return;
        } else if (arrayList.get(position) == null) {
            // the ad stand-in shows only while native ads are on
            ViewGroup slot = (ViewGroup) viewHolder.itemView;
            for (int i = 0; i < slot.getChildCount(); i++) {
                slot.getChildAt(i).setVisibility(Setting.isNativeAd ? View.VISIBLE : View.GONE);
            }
            return;
        }
        final ViewHolder holder = (ViewHolder) viewHolder;
        final ItemSong itemsong = arrayList.get(position);
        holder.tv_title.setText(itemsong.getTitle());
        holder.tv_cat.setText(itemsong.getCategory_name());
        // Any value other than "free" shows the premium label; the same test gates the row's tap
        // below.
        holder.tv_premium.setVisibility(itemsong.getIs_premium().equals("free") ? View.GONE : View.VISIBLE);

        // "onde" rows hide the heart and never get a like listener.
        if (type.equals("onde")) {
            holder.likeButton.setVisibility(View.GONE);
        } else {
            // Liked state comes from the database on each bind, so it reflects changes made on
            // other screens once the row rebinds.
            holder.likeButton.setLiked(dbHelper.isFav(itemsong.getId()));
            holder.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The item is looked up by the position at tap time, not the one bound, so
                    // earlier removals do not shift which song is saved.
                    dbHelper.addtoFavorite(arrayList.get(holder.getAdapterPosition()));
                    methods.showSnackBar(context.getString(R.string.add_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    int pos = holder.getAdapterPosition();
                    dbHelper.removeFav(arrayList.get(pos).getId());
                    methods.showSnackBar(context.getString(R.string.remove_from_fav));
                    // Only the favourites list drops the row; the progress row after it moves up
                    // with the notifyItemRemoved shift.
                    if (type.equals("fav")) {
                        arrayList.remove(pos);
                        notifyItemRemoved(pos);
                    }
                }
            });
        }

        // Matching needs both id and title of Setting.arrayList_play at playPos, and those entries
        // are read only while PlayerService reports playing.
        if (PlayerService.getIsPlayling() && Setting.arrayList_play.get(Setting.playPos).getId().equals(itemsong.getId()) && Setting.arrayList_play.get(Setting.playPos).getTitle().equals(itemsong.getTitle())) {
            holder.equalizer.setVisibility(View.VISIBLE);
            holder.re_play.setVisibility(View.GONE);
            holder.equalizer.animateBars();
        } else {
            holder.equalizer.setVisibility(View.GONE);
            holder.re_play.setVisibility(View.VISIBLE);
            holder.equalizer.stopBars();
        }

        String img = methods.getImageThumbSize(itemsong.getImage_thumb());
        // Picasso rejects an empty path with an exception, so an absent thumbnail becomes a load
        // of "null" that fails instead of throwing.
        if (img.equals("")) {
            img = "null";
        }
        Picasso.get().load(img)
                .placeholder(OnlineRadioUtil.isDarkMode() ? R.drawable.placeholder_song_night : R.drawable.placeholder_song_light)
                .into(holder.iv_song);

        holder.itemView.setOnClickListener(v -> {
            // Premium rows never reach the listener; they open the premium dialog.
            if (itemsong.getIs_premium().equals("free")) {
                listener.onClickListener(itemsong, holder.getAdapterPosition());
            } else {
                methods.showPremiumDialog();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the list for the progress row, so an empty list still shows one row.
        return arrayList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_PROG;
        }
        // null entries in the list are ad slots.
        return arrayList.get(position) == null ? VIEW_AD : VIEW_ITEM;
    }

    public boolean isHeader(int position) {
        // Example: with 5 entries, ads included, position 5 is the progress row.
        return position == arrayList.size();
    }

    public void hideHeader() {
        isHeaderShown = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    // the index in listWithoutNulls (the same items without the ad slots) of the row at position
    public int getRealPos(int position, List<ItemSong> listWithoutNulls) {
        // Example: list [A, null, B] and listWithoutNulls [A, B]: position 2 gives indexOf(B) = 1;
        // an ad position looks up null and gives -1 when listWithoutNulls has no nulls.
        return listWithoutNulls.indexOf(arrayList.get(position));
    }

    public void destroyNativeAds() {
        for (ViewGroup adView : adViews) {
            // Emptying the containers drops the loaded ad views; clearing the list lets later ad
            // cells be tracked afresh.
            adView.removeAllViews();
        }
        adViews.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView iv_song;
        TextView tv_title, tv_cat, tv_premium;
        EqualizerView equalizer;
        ImageView re_play;
        LikeButton likeButton;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_song = itemView.findViewById(R.id.iv_recent);
            tv_title = itemView.findViewById(R.id.tv_recent_song);
            tv_cat = itemView.findViewById(R.id.tv_recent_cat);
            tv_premium = itemView.findViewById(R.id.tv_premium);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            re_play = itemView.findViewById(R.id.re_play);
            likeButton = itemView.findViewById(R.id.iv_recent_more);
        }
    }
}
