/*
 * Fills a grid with the stations of one banner entry that is already held in
 * Setting.arrayList_banner_screen, inside the base activity's content frame. Setup ends with
 * lantevik.loadData(""), and the listener given to Lantevik calls getData from onClick, which
 * builds the adapter. Tapping a station copies the whole list into Setting.arrayList_play and
 * calls Methods.showInter, whose callback starts PlayerService with the play action. The static
 * adapter_home is shared by the span lookup, the load-more runnable, the event subscriber and
 * onDestroy.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lantevik.lic.Listener.InterClickListener;
import com.lantevik.lic.Lantevik;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import manipur.online.radio.Adapter.AdapterRadio;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.EndlessRecyclerViewScrollListener;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.item.ItemSong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the stations of one entry in Setting.arrayList_banner_screen, picked by the "pos" extra.
 * The list is taken as already loaded, so nothing is fetched from the network here.
 */
public class BannerActivity extends BaseActivity {

    /**
     * Static, so the same adapter reference is seen by every callback here and by any code that
     * reads it through the class.
     */
    public static AdapterRadio adapter_home;

    private RecyclerView rv;
    private ArrayList<ItemSong> arrayList_home;
    private FloatingActionButton fab;
    private GridLayoutManager grid_home;
    private ProgressBar progressBar_home;
    private int position;
    Methods methods;
    Lantevik lantevik;

    /**
     * Becomes true on the first load-more call and never resets, so that callback's runnable is
     * posted at most once per instance.
     */
    private Boolean isOver_home = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);

        // Locks the drawer closed so it cannot be swiped open; the up arrow wired below is the way
        // out.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Defaults to 0, so a launch without "pos" shows the first entry.
        // Setting.arrayList_banner_screen must already be filled or the get call throws.
        position = getIntent().getIntExtra("pos", 0);

        toolbar.setTitle(Setting.arrayList_banner_screen.get(position).getTitle());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Dark mode and a coloured toolbar both use the _24dp arrow, and a plain light toolbar
        // uses the _24dp2 variant.
        if (OnlineRadioUtil.isDarkMode()) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            if (Setting.isToolBarColor) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
            } else {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
            }
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Both lambda arguments are ignored; the service is only told to play, and the queue and
        // index it needs were stored in Setting by the item click before showInter ran.
        methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(BannerActivity.this, PlayerService.class);
            intent.setAction("action.ACTION_PLAY");
            startService(intent);
        });

        // onEnd is empty, so only the onClick path does anything here.
        lantevik = new Lantevik(this, new InterClickListener() {
            @Override
            public void onClick(String type) {
                getData();
            }
            @Override
            public void onEnd(Boolean isStart, String message, String error, String type) {
            }
        });

        fab = findViewById(R.id.fab);
        progressBar_home = findViewById(R.id.load_video);
        rv = findViewById(R.id.recycler);

        rv.setHasFixedSize(true);
        grid_home = new GridLayoutManager(BannerActivity.this, 1);

        // Only the exact value "grid_view" gives two columns; any other value keeps a single
        // column.
        if (Setting.My_layut_type.equals("grid_view")) {
            grid_home.setSpanCount(2);
        }else {
            grid_home.setSpanCount(1);
        }

        // With two columns, an ad row whose view type is 1000 or more, or the header, returns 2
        // and fills the row, while a normal station returns 1 and shares the row.
        grid_home.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types from 1000 up and the header take the full row
                boolean isHeader = adapter_home.getItemViewType(position) >= 1000;
                if (isHeader || adapter_home.isHeader(position)) {
                    return grid_home.getSpanCount();
                }
                return 1;
            }
        });
        rv.setLayoutManager(grid_home);
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_home) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The list is already complete, so the first load-more only marks the end and
                // hides the loading header. postDelayed with 0 runs this on a later pass of the
                // main loop instead of inside the scroll callback, and any exception from
                // hideHeader is caught and logged.
                if (!isOver_home){
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            isOver_home = true;
                            try {
                                adapter_home.hideHeader();
                            }catch (Exception e){
                                progressBar.setVisibility(View.INVISIBLE);
                                e.printStackTrace();
                            }
                        }
                    };
                    handler.postDelayed(runnable, 0);
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears from position 7 onward and hides again once position 6 or
                // lower is first on screen.
                if (grid_home.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(view -> rv.smoothScrollToPosition(0));

        // The list stays empty and the progress bar keeps showing until the listener's onClick
        // runs getData.
        lantevik.loadData("");

        LinearLayout adView = findViewById(R.id.adView_radio);
        methods.showBannerAd(adView);
    }

    /**
     * Takes the entry's song list by reference, so arrayList_home and the entry in Setting are the
     * same list object.
     */
    private void getData(){
        arrayList_home = Setting.arrayList_banner_screen.get(position).getArrayListSongs();
        setAdapter();
        progressBar_home.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter each time it is called. The clicked position is used directly as
     * playPos because this list has no null ad slots added to it here.
     */
    public void setAdapter() {
        adapter_home = new AdapterRadio(BannerActivity.this, arrayList_home, "radio", new AdapterRadio.RecyclerItemClickListener() {
            @Override
            public void onClickListener(ItemSong itemSong, int position) {
                Setting.Radio = "radio";
                // clear followed by addAll replaces the play queue. The "banner" tag and
                // isNewAdded record where the queue came from and that it is new.
                Setting.arrayList_play.clear();
                Setting.arrayList_play.addAll(arrayList_home);
                Setting.playPos = position;
                Setting.addedFrom = "banner";
                Setting.isNewAdded = true;
                methods.showInter(position, "");
            }
        });
        rv.setAdapter(adapter_home);
    }

    @Override
    public void onDestroy() {
        // Native ads are released before super.onDestroy runs.
        if (adapter_home != null){
            adapter_home.destroyNativeAds();
        }
        super.onDestroy();
    }

    /**
     * Sticky subscriber on the main thread: when registered, it also receives the last ItemSong
     * already posted, and each event redraws every row.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player panel; only a second back, with the panel not
        // expanded, leaves the screen.
        if(mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)){
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }else {
            super.onBackPressed();
        }
    }
}
