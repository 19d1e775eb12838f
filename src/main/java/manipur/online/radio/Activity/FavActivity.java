/*
 * Shows the favourite stations, read once from DBHelper in onCreate, in a one- or two-column grid
 * with no paging. A tap copies the whole list into Setting.arrayList_play with the tapped position
 * as playPos, then methods.showInter leads to the callback that sends PlayerService its play
 * action. The static adapter_home is built in onCreate before any layout, and the span lookup,
 * onLoadMore, onDestroy and the EventBus subscriber all depend on that.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import manipur.online.radio.Adapter.AdapterRadio;
import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.EndlessRecyclerViewScrollListener;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.item.ItemSong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The favourite stations from the local database, built like RecentActivity. The adapter's "fav"
 * type drops a station from the list when it is unliked.
 */
public class FavActivity extends BaseActivity {

    Methods methods;
    ArrayList<ItemSong> arrayList_home;
    GridLayoutManager grid_home;
    RecyclerView rv;
    private ProgressBar progressBar_home;
    public static AdapterRadio adapter_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle(getString(R.string.favourite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (OnlineRadioUtil.isDarkMode() || Setting.isToolBarColor) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(FavActivity.this, PlayerService.class);
            intent.setAction("action.ACTION_PLAY");
            startService(intent);
        });

        // The list is read only here; nothing in this class reads the database again while the
        // screen lives.
        arrayList_home = new DBHelper(this).getRadioFav(null);
        progressBar_home = findViewById(R.id.load_video);
        // Nothing is fetched over the network, so the spinner stays hidden from the start.
        progressBar_home.setVisibility(View.INVISIBLE);
        rv = findViewById(R.id.recycler);
        rv.setHasFixedSize(true);
        grid_home = new GridLayoutManager(this, Setting.My_layut_type.equals("grid_view") ? 2 : 1);
        grid_home.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the header spans the full width. Unlike AllActivity, no view-type check is
                // made, so every other row takes one cell.
                return adapter_home.isHeader(position) ? grid_home.getSpanCount() : 1;
            }
        });
        rv.setLayoutManager(grid_home);
        // one page only: the first load-more hides the loading row
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_home) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                adapter_home.hideHeader();
            }
        });

        // Built before the grid lays anything out, so getSpanSize and onLoadMore never find it
        // null.
        adapter_home = new AdapterRadio(this, arrayList_home, "fav", (itemSong, position) -> {
            Setting.Radio = "radio";
            Setting.arrayList_play.clear();
            Setting.arrayList_play.addAll(arrayList_home);
            // position is used as it is because the queue was just copied from arrayList_home, the
            // same list the adapter shows.
            Setting.playPos = position;
            Setting.addedFrom = "fav";
            Setting.isNewAdded = true;
            methods.showInter(position, "");
        });
        rv.setAdapter(adapter_home);

        LinearLayout adContainer = findViewById(R.id.adView_radio);
        methods.showBannerAd(adContainer);
    }

    @Override
    public void onDestroy() {
        // No null check is needed, since onCreate always sets adapter_home.
        adapter_home.destroyNativeAds();
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        // Each ItemSong posted on the EventBus, including the last sticky one when this registers,
        // redraws the list on the main thread.
        adapter_home.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player panel and leaves the screen only when the panel
        // is not expanded.
        if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
