/*
 * Loads the stations of one category page by page from the "cat_songs" API request, keyed by the
 * "cid" extra, and shows them in a grid that can hold native ad rows. onCreate calls
 * lantevik.loadData(""), and the listener's onClick calls getData, which runs LoadSongs. When a
 * page arrives, onEnd appends it and calls setAdapter or setEmpty. Reaching the end of the list
 * sets isScroll_home and fetches the next page, so later pages only refresh the existing adapter.
 * arrayList_home mixes stations with null ad slots, while arrayListTemp holds only stations and
 * becomes the play queue.
 */
package manipur.online.radio.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import manipur.online.radio.asyncTask.LoadSongs;
import manipur.online.radio.interfaces.SongsListener;
import manipur.online.radio.item.ItemSong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity stays on one category for its whole life; the category id is read from the intent
 * again on each page request.
 */
public class CatByActivity extends BaseActivity {

    public static AdapterRadio adapter_home;

    private FrameLayout frameLayout;
    private RecyclerView rv;
    private ArrayList<ItemSong> arrayList_home;
    /**
     * Holds the same stations as arrayList_home without null ad slots, so a play queue index built
     * from it never lands on an ad.
     */
    private ArrayList<ItemSong> arrayListTemp;
    private FloatingActionButton fab;
    private GridLayoutManager grid_home;
    private ProgressBar progressBar_home;
    Methods methods;
    Lantevik lantevik;
    /**
     * Holds the message that setEmpty uses to choose which error layout to inflate.
     */
    private String errr_msg;

    /**
     * isOver_home becomes true after an empty page and stops further fetches. isScroll_home
     * becomes true on the first load-more, and from then on setAdapter only notifies the existing
     * adapter.
     */
    private Boolean isOver_home = false, isScroll_home = false;
    /**
     * Starts at 1 and goes up by one only after a non-empty page is added, so a failed or empty
     * fetch asks for the same page again.
     */
    private int page_home = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The intent must carry extras with "name"; getExtras() returning null would throw here,
        // and getData reads "cid" from the same extras.
        toolbar.setTitle(getIntent().getExtras().getString("name"));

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
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(CatByActivity.this, PlayerService.class);
            intent.setAction("action.ACTION_PLAY");
            startService(intent);
        });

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
        frameLayout = findViewById(R.id.fl_empty);
        arrayList_home = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        progressBar_home = findViewById(R.id.load_video);
        rv = findViewById(R.id.recycler);

        rv.setHasFixedSize(true);
        grid_home = new GridLayoutManager(CatByActivity.this, 1);

        if (Setting.My_layut_type.equals("grid_view")) {
            grid_home.setSpanCount(2);
        }else {
            grid_home.setSpanCount(1);
        }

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
                // Until an empty page has been seen, each load-more requests the next page; after
                // that it only hides the loading header.
                if (!isOver_home){
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            isScroll_home = true;
                            getData();
                        }
                    };
                    handler.postDelayed(runnable, 0);
                }else {
                    try {
                        adapter_home.hideHeader();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (grid_home.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(view -> rv.smoothScrollToPosition(0));

        lantevik.loadData("");

        LinearLayout adView = findViewById(R.id.adView_radio);
        methods.showBannerAd(adView);
    }

    private void getData(){
        if (methods.isNetworkAvailable()) {
            new LoadSongs(new SongsListener() {
                @Override
                public void onStart() {
                    // The spinner is shown only for the first page, while nothing has been listed
                    // yet.
                    if (arrayList_home.size() == 0){
                        progressBar_home.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayListRadio) {
                    // A page that returns after the user has left the screen is dropped.
                    if (!isFinishing()){
                        // Only success "1" is parsed. A verifyStatus of "-1" shows the
                        // unauthorised-access dialog instead of adding stations.
                        if (success.equals("1")) {
                            if (verifyStatus.equals("-1")) {
                                progressBar_home.setVisibility(View.INVISIBLE);
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            } else {
                                // An empty page ends paging. setEmpty shows the no-songs layout
                                // only if nothing was loaded before, otherwise the list stays
                                // visible.
                                if(arrayListRadio.size()==0){
                                    isOver_home = true;
                                    try {
                                        adapter_home.hideHeader();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    errr_msg = getString(R.string.err_no_songs_found);
                                    setEmpty();
                                }else {
                                    arrayListTemp.addAll(arrayListRadio);
                                    // Each station is appended, then the number of entries after
                                    // the last null is taken modulo Setting.nativeAdShow, which
                                    // must not be 0 or the modulo throws. With nativeAdShow 3 and
                                    // a first page of 5, nulls appear after the 3rd station,
                                    // giving s s s null s s. No null is added after a page's last
                                    // station, and counting continues from the last null on the
                                    // next page.
                                    for (int i = 0; i < arrayListRadio.size(); i++) {
                                        arrayList_home.add(arrayListRadio.get(i));
                                        if (Setting.isNativeAd) {
                                            int decider_home = arrayList_home.lastIndexOf(null);
                                            int home_inner = (arrayList_home.size() - (decider_home + 1)) % Setting.nativeAdShow;
                                            if (home_inner == 0 && arrayListRadio.size() - 1 != i) {
                                                //  Native Ad
                                                arrayList_home.add(null);
                                            }
                                        }
                                    }
                                    // The spinner is hidden before setAdapter either builds the
                                    // adapter or only notifies it.
                                    page_home = page_home + 1;
                                    progressBar_home.setVisibility(View.INVISIBLE);
                                    setAdapter();
                                }
                            }
                        } else {
                            errr_msg = getString(R.string.err_server);
                            setEmpty();
                        }
                    }
                }
            }, methods.getAPIRequest("cat_songs", page_home,"","","", "",getIntent().getExtras().getString("cid"),"","","","","","","","","", "",null)).execute(new String[0]);
        } else {
            // Without a network no request is sent. The internet error layout replaces the list
            // only when nothing was loaded before.
            errr_msg = getString(R.string.err_internet_not_conn);
            setEmpty();
        }
    }

    /**
     * The first call builds the adapter and binds it; later calls after scrolling only notify, so
     * the adapter keeps its reference to arrayList_home, which has grown in place.
     */
    public void setAdapter() {
        if (!isScroll_home) {
            adapter_home = new AdapterRadio(CatByActivity.this, arrayList_home, "radio", new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong itemSong, int position) {
                    // The adapter position counts null ad slots, so getRealPos maps it into
                    // arrayListTemp, and that value becomes playPos. showInter still receives the
                    // raw adapter position.
                    int realPos = adapter_home.getRealPos(position, arrayListTemp);
                    Setting.Radio = "radio";
                    Setting.arrayList_play.clear();
                    Setting.arrayList_play.addAll(arrayListTemp);
                    Setting.playPos = realPos;
                    Setting.addedFrom = "cat";
                    Setting.isNewAdded = true;
                    methods.showInter(position, "");
                }
            });
            rv.setAdapter(adapter_home);
            // Run here so that a first page with items hides the empty frame and shows the list.
            setEmpty();
        } else {
            adapter_home.notifyDataSetChanged();
        }
    }

    /**
     * When the list has items, it shows the list and hides the empty frame. Otherwise it picks an
     * error layout by comparing errr_msg with the string resources; any other text falls back to
     * the no-songs layout and message.
     */
    private void setEmpty() {
        if (arrayList_home.size() > 0) {
            rv.setVisibility(View.VISIBLE);
            progressBar_home.setVisibility(View.INVISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            progressBar_home.setVisibility(View.INVISIBLE);
            rv.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            // Old error views are removed first so repeated failures do not stack layouts in the
            // frame.
            frameLayout.removeAllViews();

            final LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            if (errr_msg.equals(getString(R.string.err_no_songs_found))) {
                rowView = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errr_msg.equals(getString(R.string.err_internet_not_conn))) {
                rowView = layoutInflater.inflate(R.layout.layout_err_internet, null);
            } else if (errr_msg.equals(getString(R.string.err_server))) {
                rowView = layoutInflater.inflate(R.layout.layout_err_server, null);
            } else {
                errr_msg = getString(R.string.err_no_songs_found);
                rowView = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            }
            ((TextView) rowView.findViewById(R.id.tv_empty_msg)).setText(errr_msg);
            // Retry goes through lantevik.loadData(""), so the page is fetched again only when the
            // listener's onClick calls getData, with the same page_home.
            rowView.findViewById(R.id.btn_empty_try).setOnClickListener(v -> lantevik.loadData(""));
            frameLayout.addView(rowView);
        }
    }

    @Override
    public void onDestroy() {
        // The static adapter is set back to null after its native ads are destroyed, so the class
        // field no longer points at this activity's adapter.
        if (adapter_home != null){
            adapter_home.destroyNativeAds();
            adapter_home = null;
        }
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player panel and only leaves the screen when the panel
        // is not expanded.
        if(mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)){
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }else {
            super.onBackPressed();
        }
    }
}
