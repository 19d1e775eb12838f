/*
 * Binds ItemAlbums entries to layout_albums cells for a RecyclerView, loading each image with
 * Picasso over a folder placeholder that follows the dark-mode setting. The list is held by
 * reference, so the owner changes it and notifies the adapter itself.
 */
package manipur.online.radio.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import manipur.online.radio.R;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.item.ItemAlbums;

/**
 * Grid cells of albums, each with its image and name; a tap reports the position to the listener.
 */
public class AdapterAlbums extends RecyclerView.Adapter<AdapterAlbums.ViewHolder> {

    /**
     * The caller's list, not a copy; getItemCount and binding read it live.
     */
    private final List<ItemAlbums> arrayList;
    private final RecyclerItemClickListener listener;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemAlbums item, int position);
    }

    public AdapterAlbums(List<ItemAlbums> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemAlbums itemAlbums = arrayList.get(position);
        holder.tv_name.setText(itemAlbums.getName());
        // The placeholder is chosen at bind time, so cells bound before a theme switch keep the
        // old one until rebound.
        Picasso.get().load(itemAlbums.getImage())
                .placeholder(OnlineRadioUtil.isDarkMode() ? R.drawable.placeholder_folder_night : R.drawable.placeholder_folder_light)
                .into(holder.iv_albums);
        // The item is fixed at bind time but the position is read at tap time, so it follows moves
        // since binding and is RecyclerView.NO_POSITION (-1) for a row already removed.
        holder.itemView.setOnClickListener(v -> listener.onClickListener(itemAlbums, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_albums;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_albums = itemView.findViewById(R.id.iv_albums);
            tv_name = itemView.findViewById(R.id.tv_albums_name);
        }
    }
}
