/*
 * Shows a list of question-and-answer rows whose answer text can be opened or closed by tapping
 * the row header. The open or closed state lives on each ItemFAQ in the shared list rather than in
 * the view, so a recycled row redraws from its item. A tap flips that flag and asks RecyclerView
 * to rebind only that row. Binding then sets the answer's visibility and the arrow icon from the
 * flag.
 */
package manipur.online.radio.Adapter;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import manipur.online.radio.R;
import manipur.online.radio.item.ItemFAQ;

public class AdapterFAQ extends RecyclerView.Adapter<AdapterFAQ.ViewHolder> {

    /**
     * The click handler writes the expanded flag straight into the items of this list.
     */
    private List<ItemFAQ> faqList;

    public AdapterFAQ(List<ItemFAQ> faqList) {
        this.faqList = faqList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_faq, parent, false);
        return new ViewHolder(view);
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemFAQ item, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemFAQ itemFAQ = faqList.get(position);
        holder.titel.setText(itemFAQ.getName());
        // Android N (API 24) added the two-argument fromHtml with a mode flag, and older devices
        // only have the one-argument form, so the answer's HTML markup is parsed with whichever
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.faq_text.setText(Html.fromHtml(itemFAQ.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.faq_text.setText(Html.fromHtml(itemFAQ.getDescription()));
        }
        // An expanded row shows the answer block and an up arrow. A collapsed row hides the block
        // with GONE, so it takes no space, and shows a down arrow.
        Boolean isExpandable = itemFAQ.isExpandable();
        holder.layout_notes1.setVisibility(isExpandable ? View.VISIBLE : View.GONE);
        holder.arrow_faq.setImageResource(isExpandable ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titel, faq_text;
        public ImageView arrow_faq;
        public RelativeLayout relativeLayout;
        public LinearLayout layout_notes1;

        public ViewHolder(View itemView) {
            super(itemView);
            titel = itemView.findViewById(R.id.text_faq_titel);
            faq_text = itemView.findViewById(R.id.faq_text);
            arrow_faq = itemView.findViewById(R.id.arrow_faq);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            layout_notes1 = itemView.findViewById(R.id.layout_notes1);

            relativeLayout.setOnClickListener(v -> {
                // The position is read at tap time rather than captured in the constructor,
                // because one ViewHolder is reused for different rows.
                ItemFAQ model = faqList.get(getAdapterPosition());
                model.setExpandable(!model.isExpandable());
                notifyItemChanged(getAdapterPosition());
            });
        }
    }

}
