/*
 * Shows a paged list of songs for one language, whose display title and "lid" id come from the
 * launching intent's extras. Song loading starts in lantevik's onClick callback, which calls
 * getData; each finished page is appended to arrayList_home with null native-ad slots mixed in,
 * and setAdapter builds the adapter once and afterwards only refreshes it. arrayListTemp keeps the
 * same songs without ad slots and becomes the shared play queue in Setting when an item is tapped.
 * setEmpty switches between the list and an error view chosen by errr_msg.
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

public class LanByActivity extends BaseActivity {

    private FrameLayout frameLayout;
    private RecyclerView rv;
    /**
     * arrayList_home backs the adapter and can hold null ad slots; arrayListTemp holds only the
     * songs, so positions in the two lists differ once an ad slot is inserted.
     */
    private ArrayList<ItemSong> arrayList_home, arrayListTemp;
    /**
     * Static, so it outlives this instance until onDestroy sets it to null.
     */
    public static AdapterRadio adapter_home;
    private GridLayoutManager grid_home;
    /**
     * isScroll_home turns true on the first endless-scroll load and is never reset, which makes
     * every later setAdapter call refresh the existing adapter instead of creating a new one;
     * isOver_home stops further page requests once a page comes back empty.
     */
    private Boolean isScroll_home=false,isOver_home=false;
    /**
     * Next page to request; it only advances after a non-empty page arrives, so a failed or empty
     * request asks for the same page again.
     */
    private int page_home =1;
    private ProgressBar progressBar_home;
    private String errr_msg;
    private FloatingActionButton fab;
    Methods methods;
    Lantevik lantevik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);

        // The drawer is locked closed, so navigation here relies on the toolbar's up arrow and the
        // back button.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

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

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The callback starts PlayerService with the play action; setAdapter's click handler fills
        // the Setting play queue before calling methods.showInter.
        methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(LanByActivity.this, PlayerService.class);
            intent.setAction("action.ACTION_PLAY");
            startService(intent);
        });

        lantevik = new Lantevik(LanByActivity.this, new InterClickListener() {
            @Override
            public void onClick(String type) {
                getData();
            }

            @Override
            public void onEnd(Boolean success, String verifyStatus, String ads_type, String failed_ads_type) {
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
        // A layout type of "grid_view" gives two columns; any other value gives one.
        if (Setting.My_layut_type.equals("grid_view")) {
            grid_home.setSpanCount(2);
        } else {
            grid_home.setSpanCount(1);
        }
        // View types of 1000 or more and the header take the full row so they are never squeezed
        // into one grid cell; other rows take one span. adapter_home must be set before the grid
        // lays out items, which setAdapter does before attaching it.
        grid_home.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter_home.getItemViewType(position) >= 1000 || adapter_home.isHeader(position) ? grid_home.getSpanCount() : 1);
            }
        });

        rv.setLayoutManager(grid_home);

        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_home) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // postDelayed with 0 runs getData on a later pass of the main looper instead of
                // inside the scroll callback, and setting isScroll_home first makes setAdapter
                // only notify the existing adapter.
                if(!isOver_home) {
                    new Handler().postDelayed(() -> {
                        isScroll_home=true;
                        getData();
                    }, 0);
                } else {
                    // Once the last page was reached, the loading header is hidden instead of
                    // requesting more.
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears only after the first visible position passes 6.
                if (grid_home.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(view -> rv.smoothScrollToPosition(0));

        // Loading starts here rather than by a direct getData call.
        lantevik.loadData("");
        LinearLayout adViewRadio = findViewById(R.id.adView_radio);
        methods.showBannerAd(adViewRadio);
    }

    private void getData(){
        if(methods.isNetworkAvailable()) {
            new LoadSongs(new SongsListener() {
                @Override
                public void onStart() {
                    // The full-screen spinner shows only for the first page; later pages rely on
                    // the adapter header.
                    if(arrayList_home.size()==0){
                        progressBar_home.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayListRadio) {
                    // Results arriving after the activity started finishing are dropped so no
                    // views are touched.
                    if (!isFinishing()) {
                        if (success.equals("1")) {
                            if(!verifyStatus.equals("-1")) {
                                // An empty page marks the end of the data, and setEmpty then shows
                                // the no-songs view only if nothing was loaded before.
                                if (arrayListRadio.size() == 0) {
                                    isOver_home = true;
                                    try {
                                        adapter_home.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    errr_msg = getString(R.string.err_no_songs_found);
                                    setEmpty();
                                } else {
                                    arrayListTemp.addAll(arrayListRadio);
                                    for (int i = 0; i < arrayListRadio.size(); i++) {
                                        arrayList_home.add(arrayListRadio.get(i));
                                        // a null entry marks a native ad slot after every nativeAdShow items
                                        if(Setting.isNativeAd) {
                                            // Example with nativeAdShow 3 on an empty list: after
                                            // the 3rd song the count since the last null is 3, so
                                            // a null goes in at index 3; the 6th song makes the
                                            // size 7 and 7 minus 4 is 3, giving another null. The
                                            // last song of a page never gets a null after it, so
                                            // the list does not end on an ad slot and the count
                                            // carries on into the next page.
                                            int last = arrayList_home.lastIndexOf(null);
                                            if ((arrayList_home.size() - (last + 1)) % Setting.nativeAdShow == 0) {
                                                if (arrayListRadio.size() - 1 != i) {
                                                    arrayList_home.add(null);
                                                }
                                            }
                                        }
                                    }
                                    page_home = page_home+1;
                                    progressBar_home.setVisibility(View.INVISIBLE);
                                    setAdapter();
                                }
                            } else {
                                progressBar_home.setVisibility(View.INVISIBLE);
                                // Only when verifyStatus is "-1" is a verify dialog shown in place
                                // of the list; the list and errr_msg are left as they were.
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            // Any success value other than "1" shows the server error view if no
                            // songs are shown yet.
                            errr_msg = getString(R.string.err_server);
                            setEmpty();
                        }
                    }
                }
            }, methods.getAPIRequest("lan_songs", page_home,"","", "",
                    "", getIntent().getExtras().getString("lid"), "","", "", "", "", "", "", "", "", "",null)).execute();
        } else {
            errr_msg = getString(R.string.err_internet_not_conn);
            setEmpty();
        }
    }

    public void setAdapter(){
        if(!isScroll_home) {
            adapter_home = new AdapterRadio(LanByActivity.this, arrayList_home, "radio", new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong itemSong, int position) {
                    // The tapped position counts ad slots, so it is converted into an index within
                    // arrayListTemp before being stored as Setting.playPos.
                    int realPos = adapter_home.getRealPos(position, arrayListTemp);
                    Setting.Radio = "radio";
                    // Setting.arrayList_play is replaced with the whole ad-free list, not just the
                    // tapped song, so the player can move through this language's songs.
                    Setting.arrayList_play.clear();
                    Setting.arrayList_play.addAll(arrayListTemp);
                    Setting.playPos = realPos;
                    Setting.addedFrom = "lan";
                    Setting.isNewAdded =true;
                    methods.showInter(position, "");
                }
            });
            rv.setAdapter(adapter_home);
            // Called here so the empty view is swapped for the list after the first successful
            // page.
            setEmpty();
        } else {
            adapter_home.notifyDataSetChanged();
        }
    }

    private void setEmpty(){
        // With any item loaded the list wins, even when the latest request failed.
        if (arrayList_home.size() > 0){
            rv.setVisibility(View.VISIBLE);
            progressBar_home.setVisibility(View.INVISIBLE);
            frameLayout.setVisibility(View.GONE);
        }else {
            progressBar_home.setVisibility(View.INVISIBLE);
            rv.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            // Old error views are removed so a retry does not stack a second copy.
            frameLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewEmpty;
            // The error layout is chosen by comparing errr_msg with the three known error strings;
            // any other text falls back to the no-data layout and message.
            if (errr_msg.equals(getString(R.string.err_no_songs_found))){
                viewEmpty = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errr_msg.equals(getString(R.string.err_internet_not_conn))){
                viewEmpty = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errr_msg.equals(getString(R.string.err_server))){
                viewEmpty = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                errr_msg = getString(R.string.err_no_songs_found);
                viewEmpty = inflater.inflate(R.layout.layout_err_nodata, null);
            }
            ((TextView) viewEmpty.findViewById(R.id.tv_empty_msg)).setText(errr_msg);
            // Retry goes through lantevik.loadData, whose onClick callback calls getData. It does
            // not call getData directly.
            viewEmpty.findViewById(R.id.btn_empty_try).setOnClickListener(view -> lantevik.loadData(""));
            frameLayout.addView(viewEmpty);
        }
    }

    @Override
    public void onDestroy() {
        if (adapter_home != null){
            // Native ads held by the adapter are released before the static reference is cleared.
            adapter_home.destroyNativeAds();
            adapter_home = null;
        }
        super.onDestroy();
    }

    /**
     * Sticky main-thread event: the last posted ItemSong is delivered again on registration, and
     * each delivery redraws every row.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // An expanded sliding panel is collapsed on back instead of leaving the screen.
        if(mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
