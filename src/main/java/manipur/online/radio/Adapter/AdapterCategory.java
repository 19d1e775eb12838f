/*
 * Binds ItemCat entries to layout_category cells in a RecyclerView, filling the name, a
 * station-count label and a Picasso-loaded thumbnail. The list is the owner's own and is read
 * live, so the owner appends to it and notifies, as CategoryFragment does when a page arrives.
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
import manipur.online.radio.item.ItemCat;

/**
 * Grid cells of categories with thumbnail, name and station count; a tap reports the category and
 * its position to the listener.
 */
public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    private final List<ItemCat> arrayList;
    private final RecyclerItemClickListener listener;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemCat item, int position);
    }

    public AdapterCategory(List<ItemCat> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemCat itemCat = arrayList.get(position);
        holder.tv_name.setText(itemCat.getCategory_name());
        // The label is the total, a space and the radios string, e.g. a total of 12 gives "12 "
        // followed by that string.
        holder.tv_total.setText(itemCat.getCategory_total() + " " + holder.itemView.getContext().getString(R.string.radios));
        // Unlike AdapterAlbums, this placeholder is always the light one, whatever the theme.
        Picasso.get().load(itemCat.getCategory_image_thumb())
                .placeholder(R.drawable.placeholder_folder_light)
                .into(holder.iv_cat);
        // CategoryFragment ignores the item and indexes its own list by this position, so the two
        // must stay in the same order.
        holder.itemView.setOnClickListener(v -> listener.onClickListener(itemCat, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_cat;
        TextView tv_name, tv_total;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cat = itemView.findViewById(R.id.iv_cat);
            tv_name = itemView.findViewById(R.id.tv_cat_name);
            tv_total = itemView.findViewById(R.id.tv_cat_total);
        }
    }
}
