/*
 * Lists the latest stations page by page, with null entries as native ad slots. lantevik's onClick
 * calls getData, which requests "latest" for page_home through LoadSongs. Each non-empty page goes
 * into arrayListTemp as it is and into arrayList_home with nulls spread between stations.
 * setAdapter builds adapter_home only until the first scroll load and merely notifies it after
 * that. A tap copies arrayListTemp into Setting.arrayList_play, maps the tapped position to a
 * queue index, and goes through methods.showInter, whose callback starts PlayerService. Each
 * ItemSong posted on the EventBus redraws the list.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
 * Paged list of the latest stations, built like MostActivity: null entries in arrayList_home are
 * native ad slots, arrayListTemp holds the stations handed to the player.
 */
public class AllActivity extends BaseActivity {

    Methods methods;
    Lantevik lantevik;
    /**
     * arrayList_home is what the adapter shows, stations plus null slots. arrayListTemp has the
     * same stations in the same order without the nulls, so its indexes are queue indexes.
     */
    ArrayList<ItemSong> arrayList_home, arrayListTemp;
    GridLayoutManager grid_home;
    RecyclerView rv;
    FloatingActionButton fab;
    FrameLayout frameLayout;
    private ProgressBar progressBar_home;
    /**
     * isOver_home is set by an empty page. isScroll_home is set on the first load-more, and from
     * then on setAdapter reuses the adapter.
     */
    private Boolean isOver_home = false, isScroll_home = false;
    /**
     * Next page to request; it rises only after a non-empty page.
     */
    private int page_home = 1;
    public static AdapterRadio adapter_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle(getString(R.string.latest));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (OnlineRadioUtil.isDarkMode() || Setting.isToolBarColor) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // By the time this runs, the tap handler has already filled the queue and position in
        // Setting, so only the play action is sent.
        methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(AllActivity.this, PlayerService.class);
            intent.setAction("action.ACTION_PLAY");
            startService(intent);
        });

        lantevik = new Lantevik(this, new InterClickListener() {
            @Override
            public void onClick(String type) {
                getData();
            }

            @Override
            public void onEnd(Boolean isDataLoaded, String pacHash, String status, String msg) {
            }
        });

        fab = findViewById(R.id.fab);
        frameLayout = findViewById(R.id.fl_empty);
        arrayList_home = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        progressBar_home = findViewById(R.id.load_video);
        rv = findViewById(R.id.recycler);
        rv.setHasFixedSize(true);
        // Two columns in grid view, one column otherwise.
        grid_home = new GridLayoutManager(this, Setting.My_layut_type.equals("grid_view") ? 2 : 1);
        grid_home.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header, and any view type of 1000 or more, spans every column; all other
                // rows take one cell. This lookup runs only once adapter_home has been set by
                // setAdapter.
                return (adapter_home.getItemViewType(position) < 1000 && !adapter_home.isHeader(position)) ? 1 : grid_home.getSpanCount();
            }
        });
        rv.setLayoutManager(grid_home);
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_home) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Until the end is reached, each load-more switches to scroll mode and fetches the
                // next page. After the end, it only hides the adapter's header row.
                if (!isOver_home) {
                    new Handler().postDelayed(() -> {
                        isScroll_home = true;
                        getData();
                    }, 0);
                } else {
                    adapter_home.hideHeader();
                }
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button shows once the first visible position is past 6, and
                // hides again near the top.
                if (grid_home.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(v -> rv.smoothScrollToPosition(0));

        // The first page goes through lantevik, as the retry button does, and reaches getData from
        // the listener's onClick.
        lantevik.loadData("");

        LinearLayout adContainer = findViewById(R.id.adView_radio);
        methods.showBannerAd(adContainer);
    }

    private void getData() {
        if (!methods.isNetworkAvailable()) {
            setEmpty(R.layout.layout_err_internet, R.string.err_internet_not_conn);
            return;
        }
        new LoadSongs(new SongsListener() {
            @Override
            public void onStart() {
                // The spinner appears only while nothing is listed yet.
                if (arrayList_home.size() == 0) {
                    progressBar_home.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList) {
                progressBar_home.setVisibility(View.INVISIBLE);
                // The checks run in order: a failed call, then a refused verification ("-1"), then
                // an empty page. Only the last branch adds stations.
                if (!success.equals("1")) {
                    setEmpty(R.layout.layout_err_server, R.string.err_server);
                } else if (verifyStatus.equals("-1")) {
                    methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                } else if (arrayList.size() == 0) {
                    isOver_home = true;
                    // adapter_home can still be null here when the very first page comes back
                    // empty.
                    if (adapter_home != null) {
                        adapter_home.hideHeader();
                    }
                    setEmpty(R.layout.layout_err_nodata, R.string.err_no_songs_found);
                } else {
                    // arrayListTemp gets the page unchanged, so play indexes never count ad slots.
                    arrayListTemp.addAll(arrayList);
                    for (int i = 0; i < arrayList.size(); i++) {
                        arrayList_home.add(arrayList.get(i));
                        // a null ad slot after every nativeAdShow stations, never after a page's last
                        if (Setting.isNativeAd && (arrayList_home.size() - (arrayList_home.lastIndexOf(null) + 1)) % Setting.nativeAdShow == 0 && arrayList.size() - 1 != i) {
                            // A worked example with nativeAdShow 3 and an empty list: after the
                            // third station, 3 - (-1 + 1) = 3, so a null is added. After the sixth
                            // station the size is 7 and the last null sits at 3, so 7 - 4 = 3 and
                            // another null is added. Because counting starts from the last null,
                            // it carries across pages.
                            arrayList_home.add(null);
                        }
                    }
                    // For example, after page 1 succeeds, page_home becomes 2 for the next
                    // load-more.
                    page_home = page_home + 1;
                    setAdapter();
                }
            }
        }, methods.getAPIRequest("latest", page_home, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
    }

    public void setAdapter() {
        // A new adapter is made only before any scroll load, which covers the first page and its
        // retries. After that, the existing adapter is notified of the grown list.
        if (!isScroll_home) {
            adapter_home = new AdapterRadio(this, arrayList_home, "radio", (itemSong, position) -> {
                Setting.Radio = "radio";
                Setting.arrayList_play.clear();
                Setting.arrayList_play.addAll(arrayListTemp);
                // position counts the null slots in arrayList_home, but playPos must index
                // arrayListTemp, the queue just copied. getRealPos is given both.
                Setting.playPos = adapter_home.getRealPos(position, arrayListTemp);
                Setting.addedFrom = "latest";
                Setting.isNewAdded = true;
                methods.showInter(position, "");
            });
            rv.setAdapter(adapter_home);
        } else {
            adapter_home.notifyDataSetChanged();
        }
        rv.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
    }

    // An error shows only while nothing is listed; its retry goes back through loadData.
    private void setEmpty(int layout, int msg) {
        progressBar_home.setVisibility(View.INVISIBLE);
        if (arrayList_home.size() == 0) {
            rv.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.removeAllViews();
            View view = getLayoutInflater().inflate(layout, frameLayout, false);
            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(msg);
            view.findViewById(R.id.btn_empty_try).setOnClickListener(v -> lantevik.loadData(""));
            frameLayout.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        if (adapter_home != null) {
            // The adapter's native ads are destroyed before the activity goes; the check covers a
            // screen closed before any page loaded.
            adapter_home.destroyNativeAds();
        }
        super.onDestroy();
    }

    /**
     * This sticky subscription on the main thread also receives the last posted ItemSong when it
     * registers. It only redraws the list, and does nothing while no adapter exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        if (adapter_home != null) {
            adapter_home.notifyDataSetChanged();
        }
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
