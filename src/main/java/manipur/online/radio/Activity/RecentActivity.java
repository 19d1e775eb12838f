/*
 * Shows recently played songs read from the local database, using the same toolbar, grid and
 * jump-to-top setup as the online lists. The list is loaded once in onCreate, and only when a
 * network is available. It is not paged: the endless-scroll listener only marks the list as
 * finished and hides the header. Tapping a row copies the whole list into Setting as the play
 * queue and calls showInter. The callback given to Methods then starts PlayerService.
 */
package manipur.online.radio.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lantevik.lic.Lantevik;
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

public class RecentActivity extends BaseActivity {

    Methods methods;
    Lantevik lantevik;
    ArrayList<ItemSong> arrayList_home;
    GridLayoutManager grid_home;
    RecyclerView rv;
    FloatingActionButton fab;
    /**
     * Set on the first end-of-list scroll. After that, scrolling only hides the header again.
     */
    private Boolean isOver_home = false;
    private ProgressBar progressBar_home;
    public static AdapterRadio adapter_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle(getString(R.string.recent));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (OnlineRadioUtil.isDarkMode()) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            if (Setting.isToolBarColor) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
            } else {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
            }
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(RecentActivity.this, PlayerService.class);
            intent.setAction("action.ACTION_PLAY");
            startService(intent);
        });

        fab = findViewById(R.id.fab);
        arrayList_home = new ArrayList<>();
        progressBar_home = findViewById(R.id.load_video);
        rv = findViewById(R.id.recycler);
        rv.setHasFixedSize(true);
        grid_home = new GridLayoutManager(this, 1);
        if (Setting.My_layut_type.equals("grid_view")) {
            grid_home.setSpanCount(2);
        } else {
            grid_home.setSpanCount(1);
        }

        // Items whose view type is below 1000 and that are not the header take one cell. Every
        // other item spans the full row, so with 2 columns a song row takes 1 cell and any other
        // row takes 2.
        grid_home.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter_home.getItemViewType(position) < 1000 && !adapter_home.isHeader(position)) ? 1 : grid_home.getSpanCount();
            }
        });
        rv.setLayoutManager(grid_home);
        // No further data is ever fetched. The first onLoadMore, posted to a later main-loop pass,
        // sets isOver_home and hides the header row. Later calls just hide it again, and any
        // exception is printed and ignored.
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_home) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                if (!isOver_home) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isOver_home = true;
                            try {
                                adapter_home.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, 0);
                } else {
                    try {
                        adapter_home.hideHeader();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The jump-to-top button appears once the first visible position passes 6.
                if (grid_home.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(v -> rv.smoothScrollToPosition(0));


        // Without a network, no adapter is attached and the list stays empty. A database error is
        // printed and has the same result.
        if (methods.isNetworkAvailable()) {
            try {
                DBHelper dbHelper = new DBHelper(this);
                arrayList_home.clear();
                // The list is replaced, not appended to, with whatever loadDataRecent returns for
                // the argument "50".
                arrayList_home.addAll(dbHelper.loadDataRecent("50"));
                setAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LinearLayout adContainer = findViewById(R.id.adView_radio);
        methods.showBannerAd(adContainer);
    }

    /**
     * This list has no null ad slots, so the clicked position is used directly as playPos in the
     * copied queue.
     */
    public void setAdapter() {
         adapter_home = new AdapterRadio(this, arrayList_home, "radio", new AdapterRadio.RecyclerItemClickListener() {
            @Override
            public void onClickListener(ItemSong itemSong, int position) {
                Setting.Radio = "radio";
                Setting.arrayList_play.clear();
                Setting.arrayList_play.addAll(arrayList_home);
                Setting.playPos = position;
                Setting.isNewAdded = true;
                methods.showInter(position, "");
            }
        });
        rv.setAdapter(adapter_home);

        setEmpty();
    }

    /**
     * Hiding the spinner is all this does. There is no error layout for an empty list here.
     */
    private void setEmpty() {
        progressBar_home.setVisibility(View.INVISIBLE);
    }

    /**
     * Releases the adapter's native ads before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if(adapter_home != null){
            adapter_home.destroyNativeAds();
        }
        super.onDestroy();
    }

    /**
     * Redraws every row whenever an ItemSong event is posted. Because the subscription is sticky,
     * the latest such event is also delivered on registering.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    /**
     * Back first collapses an expanded sliding panel, and leaves the screen only when the panel is
     * not expanded.
     */
    @Override
    public void onBackPressed() {
        if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

}
