/*
 * Builds the swipeable home banner pages, one per ItemHomeBanner, each showing a title,
 * description, station count and image. Pages are inflated and added to the container when the
 * pager asks for them and removed again in destroyItem. The page view itself serves as the key
 * object for each page. Tapping a page's image copies this adapter's banner list into the shared
 * Setting.arrayList_banner_screen and opens BannerActivity at that index.
 */
package manipur.online.radio.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import java.util.ArrayList;

import manipur.online.radio.Activity.BannerActivity;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.LoadColor;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.item.ItemHomeBanner;

public class HomePagerAdapter extends EnchantedViewPagerAdapter {
    private final ArrayList<ItemHomeBanner> arrayList;
    private final LayoutInflater inflater;
    private final Context mContext;

    public HomePagerAdapter(final Context context, ArrayList<ItemHomeBanner> results) {
        super(results);
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.arrayList = results;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        final View myImageLayout = inflater.inflate(R.layout.layout_home_banner, container, false);

        TextView tv_home_banner = myImageLayout.findViewById(R.id.tv_home_banner);
        TextView tv_home_banner_desc = myImageLayout.findViewById(R.id.tv_home_banner_desc);
        TextView tv_home_banner_total = myImageLayout.findViewById(R.id.tv_home_banner_total);
        ImageView iv_home_banner = myImageLayout.findViewById(R.id.iv_home_banner);
        ImageView iv_home_banner3 = myImageLayout.findViewById(R.id.iv3);
        View view_home_banner = myImageLayout.findViewById(R.id.view_home_banner);
        iv_home_banner3.setColorFilter(Color.WHITE);

        tv_home_banner.setText(arrayList.get(position).getTitle());
        tv_home_banner_desc.setText(arrayList.get(position).getDesc());
        // The count is shown with a fixed suffix, so a banner with 12 songs reads "12 Radios".
        tv_home_banner_total.setText(arrayList.get(position).getTotalSong() + " Radios");

        if (OnlineRadioUtil.isDarkMode()) {
            Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.drawable.placeholder_folder_night).into(iv_home_banner);
        } else {
            Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.drawable.placeholder_folder_light).into(iv_home_banner);
        }

        // The image address is also passed to LoadColor together with the banner backdrop view and
        // the title view.
        new LoadColor(mContext, view_home_banner, tv_home_banner).execute(arrayList.get(position).getImage());

        iv_home_banner.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, BannerActivity.class);
            intent.putExtra("pos", position);
            // The shared list is cleared before it is refilled, so it holds exactly this adapter's
            // banners and the "pos" extra points at the same entry in it.
            Setting.arrayList_banner_screen.clear();
            Setting.arrayList_banner_screen.addAll(arrayList);
            // This flag is needed when mContext is not an Activity, because starting an activity
            // from any other kind of context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        });

        // Each page is tagged with its position, for example "ENCHANTED_VIEWPAGER_POSITION3" for
        // the fourth banner.
        myImageLayout.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
        container.addView(myImageLayout);
        return myImageLayout;
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged, so changes to the banner list are redrawn instead of leaving stale
        // pages.
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }
}
