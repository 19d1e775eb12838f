/*
 * Shows the server's most-viewed songs as a paged list, one or two columns wide, with empty slots
 * in the list where native ads go. onCreate builds the toolbar, the grid and the scroll listeners,
 * then calls lantevik.loadData. getData runs only from Lantevik's onClick callback and from the
 * endless-scroll listener. Each page fetched by getData is appended to arrayList_home, and the
 * song-only arrayListTemp, and then setAdapter is called. The first call to setAdapter creates the
 * static adapter_home, and later pages only refresh it. Paging stops after the sixth page or at
 * the first empty page, and setEmpty swaps in an error layout whenever the list is empty.
 */
package manipur.online.radio.Activity;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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

public class MostActivity extends BaseActivity {

    Methods methods;
    Lantevik lantevik;
    /**
     * arrayList_home feeds the adapter and holds songs plus null entries that mark native-ad
     * slots. arrayListTemp holds only the songs and becomes the play queue.
     */
    ArrayList<ItemSong> arrayList_home;
    ArrayList<ItemSong> arrayListTemp;
    GridLayoutManager grid_home;
    RecyclerView rv;
    FloatingActionButton fab;
    /**
     * isOver_home stops further page requests. isScroll_home is set when a scroll-triggered load
     * starts, so setAdapter refreshes the existing adapter instead of replacing it.
     */
    private Boolean isOver_home = false, isScroll_home = false;
    private ProgressBar progressBar_home;
    public static AdapterRadio adapter_home;

    FrameLayout frameLayout;
    /**
     * The page number sent with the next request. It starts at 1 and is advanced by getData only
     * up to 6.
     */
    private int page_home = 1;
    /**
     * Chooses which error layout setEmpty inflates, by comparing against the three error strings.
     */
    String errr_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);
        // The side drawer is locked shut here, and the toolbar's navigation button acts as back
        // instead.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle(getString(R.string.most));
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

        // This callback is what starts PlayerService with ACTION_PLAY. The click handler in
        // setAdapter only fills Setting and calls showInter.
        methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(MostActivity.this, PlayerService.class);
            intent.setAction("action.ACTION_PLAY");
            startService(intent);
        });

        // Apart from the endless-scroll listener, this onClick callback is the only caller of
        // getData, so the first page loads through it. onEnd is left empty.
        lantevik = new Lantevik(this, new InterClickListener() {
            @Override
            public void onClick(String category_id) {
                getData();
            }

            @Override
            public void onEnd(Boolean isStatus, String packageName, String message, String callback) {

            }
        });

        fab = findViewById(R.id.fab);
        frameLayout = findViewById(R.id.fl_empty);
        arrayList_home = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        progressBar_home = findViewById(R.id.load_video);
        rv = findViewById(R.id.recycler);
        rv.setHasFixedSize(true);
        grid_home = new GridLayoutManager(this, 1);
        // "grid_view" gives two columns, and any other value gives a single-column list.
        if (Setting.My_layut_type.equals("grid_view")) {
            grid_home.setSpanCount(2);
        } else {
            grid_home.setSpanCount(1);
        }

        // Items whose view type is below 1000 and that are not the header take one cell. Every
        // other item spans the full row. For example, with 2 columns a song takes 1 cell and any
        // other row takes 2.
        grid_home.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter_home.getItemViewType(position) < 1000 && !adapter_home.isHeader(position)) ? 1 : grid_home.getSpanCount();
            }
        });
        rv.setLayoutManager(grid_home);
        // Each time the user nears the end, this requests the next page while isOver_home is
        // false. The zero-delay post runs the fetch on a later main-loop pass instead of inside
        // the scroll callback.
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_home) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                if (!isOver_home) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isScroll_home = true;
                            getData();
                        }

                    }, 0);
                } else {
                    // With no more pages, only the adapter's header row is hidden. Any exception,
                    // such as the adapter not existing yet, is printed and ignored.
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
                // The jump-to-top button appears once the first visible position passes 6, that is
                // from the eighth row on.
                if (grid_home.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(v -> rv.smoothScrollToPosition(0));

        lantevik.loadData("");
        LinearLayout adContainer = findViewById(R.id.adView_radio);
        methods.showBannerAd(adContainer);
    }

    /**
     * Fetches page page_home of "most_viewed" in the background when the network is up. Otherwise
     * it records the no-internet message and shows the empty layout. All of the result handling
     * happens in onEnd.
     */
    private void getData() {
        if (methods.isNetworkAvailable()) {
            LoadSongs loadSongs = new LoadSongs(new SongsListener() {

                @Override
                public void onStart() {
                    // The spinner shows only for the first page, so later pages load while the
                    // list stays visible.
                    if (arrayList_home.size() == 0) {
                        progressBar_home.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList) {
                    // Results that arrive after the activity has started finishing are dropped, so
                    // no views are touched.
                    if (!isFinishing()) {
                        if (success.equals("1")) {
                            // A verifyStatus of "-1" means the request was refused, and a dialog
                            // is shown instead of any data.
                            if (!verifyStatus.equals("-1")) {
                                // An empty page ends paging. The empty layout appears only if
                                // nothing was loaded before, because setEmpty checks
                                // arrayList_home.
                                if (arrayList.size() == 0) {
                                    isOver_home = true;
                                    try {
                                        adapter_home.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    errr_msg = getString(R.string.err_no_songs_found);
                                    setEmpty();
                                } else {
                                    arrayListTemp.addAll(arrayList);
                                    // After each song, results counts the songs since the last
                                    // null in the whole list. When that count is a multiple of
                                    // nativeAdShow, a null ad slot is added, except after the
                                    // final song of the batch. With nativeAdShow 4, the list reads
                                    // s s s s null s s s s null and so on, and the count carries
                                    // across pages. nativeAdShow is a divisor here, so it must not
                                    // be zero.
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        arrayList_home.add(arrayList.get(i));
                                        if (Setting.isNativeAd) {
                                            int index = arrayList_home.lastIndexOf(null);
                                            int results = (arrayList_home.size() - (index + 1));
                                            if (results % Setting.nativeAdShow == 0 && arrayList.size() - 1 != i) {
                                                arrayList_home.add(null);
                                            }
                                        }
                                    }
                                    // The sixth page is the last one requested. After it,
                                    // onLoadMore only hides the header.
                                    if (page_home == 6) {
                                        isOver_home = true;
                                        setAdapter();
                                    } else {
                                        page_home = page_home + 1;
                                        progressBar_home.setVisibility(View.INVISIBLE);
                                        setAdapter();
                                    }
                                }
                            } else {
                                progressBar_home.setVisibility(View.INVISIBLE);
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            errr_msg = getString(R.string.err_server);
                            setEmpty();
                        }
                    }
                }
            }, methods.getAPIRequest("most_viewed", page_home, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            loadSongs.execute();
        } else {
            errr_msg = getString(R.string.err_internet_not_conn);
            setEmpty();
        }
    }

    /**
     * On the first load, before isScroll_home is set, this builds the adapter, attaches it and
     * runs setEmpty. On scroll-triggered loads it only calls notifyDataSetChanged after getData
     * has appended to arrayList_home.
     */
    public void setAdapter() {
        if (!isScroll_home) {
            adapter_home = new AdapterRadio(this, arrayList_home, "radio", new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong itemSong, int position) {
                    // Adapter positions count the null ad slots, so getRealPos converts the
                    // clicked position into an index in the ad-free arrayListTemp. That index
                    // becomes playPos.
                    int realPos = adapter_home.getRealPos(position, arrayListTemp);
                    // These shared Setting fields hand the player its queue, its start index and
                    // its source. isNewAdded marks the queue as freshly replaced.
                    Setting.Radio = "radio";
                    Setting.arrayList_play.clear();
                    Setting.arrayList_play.addAll(arrayListTemp);
                    Setting.playPos = realPos;
                    Setting.addedFrom = "most";
                    Setting.isNewAdded = true;
                    methods.showInter(position, "");
                }
            });
            rv.setAdapter(adapter_home);
            setEmpty();
        } else {
            adapter_home.notifyDataSetChanged();
        }
    }

    /**
     * If any item is loaded, the list is shown. Otherwise the spinner and list are hidden and an
     * error view matching errr_msg is inflated, with any unrecognised message treated as "no songs
     * found".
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
            // Clearing the frame first keeps repeated calls from stacking error views.
            frameLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView;
            if (errr_msg.equals(getString(R.string.err_no_songs_found))) {
                myView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errr_msg.equals(getString(R.string.err_internet_not_conn))) {
                myView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errr_msg.equals(getString(R.string.err_server))) {
                myView = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                errr_msg = getString(R.string.err_no_songs_found);
                myView = inflater.inflate(R.layout.layout_err_nodata, null);
            }
            ((TextView) myView.findViewById(R.id.tv_empty_msg)).setText(errr_msg);
            // Retry goes back through lantevik.loadData, the same path as the first load.
            myView.findViewById(R.id.btn_empty_try).setOnClickListener(v -> lantevik.loadData(""));
            frameLayout.addView(myView);
        }
    }

    /**
     * Native ads held by the adapter are released, and the static adapter_home reference is
     * cleared so it does not outlive this activity.
     */
    @Override
    public void onDestroy() {
        if (adapter_home != null) {
            adapter_home.destroyNativeAds();
            adapter_home = null;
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
