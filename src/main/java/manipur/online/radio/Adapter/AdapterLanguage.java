/*
 * Binds ItemLan entries to layout_language cells for a RecyclerView, setting the name and loading
 * the image with Picasso over a fixed light placeholder. The owner keeps the list and must notify
 * the adapter after changing it.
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
import manipur.online.radio.item.ItemLan;

/**
 * Grid cells of languages, each with its image and name; a tap reports the language and its
 * position to the listener.
 */
public class AdapterLanguage extends RecyclerView.Adapter<AdapterLanguage.ViewHolder> {

    /**
     * Held by reference and read on every bind and count, never copied.
     */
    private final List<ItemLan> arrayList;
    private final RecyclerItemClickListener listener;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemLan item, int position);
    }

    public AdapterLanguage(List<ItemLan> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemLan itemLan = arrayList.get(position);
        holder.tv_name.setText(itemLan.getLanguage_name());
        // Unlike AdapterAlbums, the placeholder here ignores dark mode.
        Picasso.get().load(itemLan.getLanguage_image())
                .placeholder(R.drawable.placeholder_folder_light)
                .into(holder.iv_lan);
        // The position is taken when the tap happens, so a row removed since binding reports
        // RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> listener.onClickListener(itemLan, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_lan;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_lan = itemView.findViewById(R.id.iv_lan);
            tv_name = itemView.findViewById(R.id.tv_lan_name);
        }
    }
}
