/*
 * Binds radio station entries to home-screen cards showing a title, category, premium badge,
 * favourite heart, artwork and a now-playing marker. Favourite state is read from and written to
 * DBHelper. The now-playing marker compares each row with the item at Setting.playPos in the
 * shared Setting.arrayList_play, and only while PlayerService reports that it is playing. Tapping
 * the artwork passes a free item and its position to the caller's listener, and shows the premium
 * dialog for any other item.
 */
package manipur.online.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

import manipur.online.radio.Activity.PlayerService;
import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.item.ItemSong;

public class AdapterHome extends RecyclerView.Adapter<AdapterHome.ViewHolder> {

    private final Context context;
    private final List<ItemSong> arrayList;
    private final RecyclerItemClickListener listener;
    private final Methods methods;
    private final DBHelper dbHelper;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemSong item, int position);
    }

    public AdapterHome(Context context, List<ItemSong> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.listener = listener;

        // One Methods and one DBHelper are built per adapter and shared by every row it binds.
        methods = new Methods(context);
        dbHelper = new DBHelper(context);
    }

    @NonNull
    @Override
    public AdapterHome.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHome.ViewHolder holder, int position) {

        final ItemSong itemsong = arrayList.get(position);
        holder.tv_title.setText(itemsong.getTitle());
        holder.tv_cat.setText(itemsong.getCategory_name());

        // Only the exact text "free" counts as free. Any other value shows the premium badge here,
        // and the artwork tap below then opens the premium dialog instead of playing.
        if (itemsong.getIs_premium().equals("free")) {
            holder.tv_premium.setVisibility(View.GONE);
        } else {
            holder.tv_premium.setVisibility(View.VISIBLE);
        }

        // The heart is set from the database on every bind because the holder may have shown a
        // different station before it was recycled.
        holder.likeButton.setLiked(dbHelper.isFav(itemsong.getId()));
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                try {
                    // The adapter position is looked up when the heart is tapped instead of using
                    // the bind-time index, since rows can shift after binding. If the database
                    // call throws, the exception is printed and the snackbar is skipped, because
                    // the snackbar comes after the call in the same try.
                    dbHelper.addtoFavorite(arrayList.get(holder.getAdapterPosition()));
                    methods.showSnackBar(context.getString(R.string.add_to_fav));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                try {
                    dbHelper.removeFav(arrayList.get(holder.getAdapterPosition()).getId());
                    methods.showSnackBar(context.getString(R.string.remove_from_fav));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The && chain indexes Setting.arrayList_play only when the player reports that it is
        // playing. A row is marked as playing only when both its id and its title equal those of
        // the current item.
        if (PlayerService.getIsPlayling() && Setting.arrayList_play.get(Setting.playPos).getId().equals(itemsong.getId()) && Setting.arrayList_play.get(Setting.playPos).getTitle().equals(itemsong.getTitle())) {
            holder.equalizer.setVisibility(View.VISIBLE);
            holder.re_play.setVisibility(View.GONE);
            holder.equalizer.animateBars();
        } else {
            // Every other row hides the equalizer, stops its bars and shows the play icon again,
            // which also clears any animation left on a recycled holder.
            holder.equalizer.setVisibility(View.GONE);
            holder.re_play.setVisibility(View.VISIBLE);
            holder.equalizer.stopBars();
        }

        String img = methods.getImageThumbSize(itemsong.getImage_thumb());
        // An empty thumbnail address is replaced by the text "null" so Picasso, which rejects an
        // empty path, still receives a non-empty string. The placeholder drawable matches the
        // current light or dark theme.
        if (img.equals("")) {
            img = "null";
        }
        if (OnlineRadioUtil.isDarkMode()) {
            Picasso.get().load(img)
                    .placeholder(R.drawable.placeholder_song_night)
                    .into(holder.iv_song);
        } else {
            Picasso.get().load(img)
                    .placeholder(R.drawable.placeholder_song_light)
                    .into(holder.iv_song);
        }
        holder.iv_song.setOnClickListener(v -> {
            if (itemsong.getIs_premium().equals("free")) {
                listener.onClickListener(itemsong, holder.getAdapterPosition());
            } else {
                methods.showPremiumDialog();
            }

        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView iv_song;
        TextView tv_title, tv_cat;
        private final TextView tv_premium;
        EqualizerView equalizer;
        ImageView re_play;
        private LikeButton likeButton;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_premium = itemView.findViewById(R.id.tv_premium);
            iv_song = itemView.findViewById(R.id.iv_recent);
            tv_title = itemView.findViewById(R.id.tv_recent_song);
            tv_cat = itemView.findViewById(R.id.tv_recent_cat);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            re_play = itemView.findViewById(R.id.re_play);
            equalizer = itemView.findViewById(R.id.equalizer_view);

            likeButton = itemView.findViewById(R.id.iv_recent_more);

        }
    }
}
