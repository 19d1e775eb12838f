/*
 * Lists songs matching a search query inside BaseActivity's frame, using its toolbar, drawer and
 * sliding player panel. getData fetches pages of "song_search" results through LoadSongs. Each
 * page is appended to arrayList_home with null slots mixed in for native ads, while arrayListTemp
 * keeps only the songs. setAdapter builds the adapter for the first page and only refreshes it
 * after that. Reaching the end of the list loads the next page until an empty page sets
 * isOver_home, and performSearch resets all paging state for a new query. Tapping a song fills the
 * shared Setting play queue and calls methods.showInter; the listener given to Methods starts
 * PlayerService with ACTION_PLAY.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

public class SearchActivity extends BaseActivity {

    private ArrayList<ItemSong> arrayList_home;
    /**
     * Holds only songs, with no ad nulls; it is the source for the play queue and for getRealPos.
     */
    private ArrayList<ItemSong> arrayListTemp;
    private ProgressBar progressBar_home;
    /**
     * Static, so it is shared by every SearchActivity instance; onDestroy releases its ads and
     * sets it to null.
     */
    public static AdapterRadio adapter_home;
    private RecyclerView rv;
    /**
     * Stays false until the first load-more. It tells setAdapter whether to build a new adapter or
     * only refresh the current one.
     */
    private Boolean isScroll_home = false;
    /**
     * Set once a page comes back empty; after that, load-more only hides the adapter header.
     */
    private Boolean isOver_home = false;
    /**
     * Page numbers start at 1 and go up only after a non-empty page, so a failed or empty request
     * is retried with the same number.
     */
    private int page_home = 1;
    private LoadSongs loadSongs_home;
    private FloatingActionButton fab;
    private GridLayoutManager grid_home;
    private EditText searchView;
    Methods methods;
    Lantevik lantevik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_search, contentFrameLayout);

        // The drawer inherited from BaseActivity is locked closed, so it cannot be swiped open on
        // this screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        toolbar.setTitle("Search");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (OnlineRadioUtil.isDarkMode()){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else if (Setting.isToolBarColor) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // The callback ignores position and type. It only starts the service, so it depends on the
        // click handler having filled Setting.arrayList_play and Setting.playPos first.
        methods = new Methods(SearchActivity.this, (position, type) -> {
            Intent playIntent = new Intent(SearchActivity.this, PlayerService.class);
            playIntent.setAction("action.ACTION_PLAY");
            startService(playIntent);
        });
        // Its onClick starts the first getData; onEnd does nothing.
        lantevik = new Lantevik(SearchActivity.this, new InterClickListener() {
            @Override
            public void onClick(String type) {
                getData();
            }

            @Override
            public void onEnd(Boolean flag, String success, String message, String type) {
            }
        });

        fab = findViewById(R.id.fab);

        arrayList_home = new ArrayList<>();
        arrayListTemp = new ArrayList<>();

        progressBar_home = findViewById(R.id.load_video);

        rv = findViewById(R.id.recycler);
        rv.setHasFixedSize(true);

        // Two columns when the saved layout type is "grid_view", otherwise one.
        grid_home = new GridLayoutManager(SearchActivity.this, 1);
        if (Setting.My_layut_type.equals("grid_view")) {
            grid_home.setSpanCount(2);
        } else {
            grid_home.setSpanCount(1);
        }

        grid_home.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Song rows with a view type below 1000 that are not the header take one column;
                // every other row spans the whole width. In grid mode a song fills half a row,
                // while any other row fills both columns.
                return adapter_home.getItemViewType(position) < 1000 && !adapter_home.isHeader(position) ? 1 : grid_home.getSpanCount();
            }
        });
        rv.setLayoutManager(grid_home);

        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_home) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Posting with no delay runs getData after the scroll callback returns. Setting
                // isScroll_home first makes setAdapter refresh the list instead of rebuilding it.
                if (!isOver_home) {
                    // Triggered only when new data needs to be appended to the list
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll_home = true;
                            getData();
                        }
                    }, 0L);
                } else {
                    try {
                        // The catch also covers an adapter that has not been created yet, for
                        // example when no page has loaded.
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
                // The scroll-to-top button appears once the first visible position passes 6,
                // meaning the first seven rows are off screen.
                if (grid_home.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(view -> rv.smoothScrollToPosition(0));

        searchView = findViewById(R.id.search_view);
        // The launching intent must carry extras with "text"; this becomes the first query.
        searchView.setText(getIntent().getExtras().getString("text"));
        // Only the keyboard's search action is consumed; other actions return false so the default
        // handling runs.
        searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });

        ImageView searchButton = findViewById(R.id.search);
        searchButton.setOnClickListener(view -> performSearch());
        // Loading goes through the lantevik callback, whose onClick starts the first getData, so
        // results appear only after that callback fires.
        lantevik.loadData("");
    }

    private void performSearch() {
        if (searchView.getText().toString().trim().isEmpty()){
            searchView.setError(getResources().getString(R.string.enter_name_channel));
            searchView.requestFocus();
        } else {
            try {
                arrayList_home.clear();
                arrayListTemp.clear();
                isOver_home = false;
                // Clearing both lists and resetting the flags and page number makes the next
                // setAdapter build a fresh adapter for page 1.
                isScroll_home = false;
                page_home = 1;
                // A search still loading belongs to the old query: its results are dropped.
                if (loadSongs_home != null) {
                    loadSongs_home.cancel(true);
                }
                rv.setAdapter(adapter_home);
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getData() {
        SongsListener listener = new SongsListener() {
            @Override
            public void onStart() {
                // The progress bar appears only for the first page, while the list is still empty.
                if (arrayList_home.size() == 0) {
                    progressBar_home.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String success, String status, String message, ArrayList<ItemSong> arrayListGridList) {
                // Results that arrive after the activity starts finishing are not applied to the
                // lists.
                if (!isFinishing()) {
                    if (success.equals("1")) {

                        // A status of "-1" adds nothing and only hides the progress bar.
                        if (!status.equals("-1")) {

                            if (arrayListGridList.isEmpty()) {
                                isOver_home = true;
                                try {
                                    adapter_home.hideHeader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                setEmpty();
                            } else {

                                arrayListTemp.addAll(arrayListGridList);

                                // After each song, the number of songs since the last null is the
                                // list size minus (lastIndexOf(null)+1); with no null yet, that is
                                // the whole size. When it is a multiple of nativeAdShow, a null is
                                // added, but never after a page's last song. With nativeAdShow 3
                                // and seven songs, the list becomes s1 s2 s3 null s4 s5 s6 null
                                // s7. The next page's first song counts as 2, so the spacing
                                // carries across pages.
                                for (int i = 0; i < arrayListGridList.size(); i++) {
                                    arrayList_home.add(arrayListGridList.get(i));
                                    if (Setting.isNativeAd){
                                        int size = arrayList_home.lastIndexOf(null);
                                        if ((arrayList_home.size() - (size +1)) % Setting.nativeAdShow == 0) {
                                            if (arrayListGridList.size() - 1 != i)
                                                arrayList_home.add(null);
                                        }
                                    }
                                }

                                page_home = page_home + 1;

                                progressBar_home.setVisibility(View.INVISIBLE);

                                setAdapter();
                            }
                        } else {

                            progressBar_home.setVisibility(View.INVISIBLE);

                        }

                    } else {

                        setEmpty();

                    }
                }

                // Runs for every result, including a finishing activity, so GONE overrides the
                // earlier INVISIBLE.
                progressBar_home.setVisibility(View.GONE);
            }
        };
        // Only spaces in the query are replaced with %20; other characters are sent unchanged. The
        // query goes in the fifth slot and the current page_home goes with it.
        loadSongs_home = new LoadSongs(listener, methods.getAPIRequest("song_search", page_home, "", "",
                searchView.getText().toString().replace(" ", "%20"),"", "", "",
                "", "", "", "", "", "",
                "", "", "", null));
        loadSongs_home.execute();
    }

    public void setAdapter() {
        if (!isScroll_home) {
            adapter_home = new AdapterRadio(this, arrayList_home, "radio", new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong itemSong, int position) {
                    // The adapter position counts ad nulls, so getRealPos maps it to the song's
                    // index in arrayListTemp.
                    int pos = adapter_home.getRealPos(position,arrayListTemp);
                    Setting.Radio = "radio";
                    // The shared queue is refilled with every song loaded so far, not only the
                    // tapped one.
                    Setting.arrayList_play.clear();
                    Setting.arrayList_play.addAll(arrayListTemp);
                    Setting.playPos = pos;
                    Setting.addedFrom = "search";
                    Setting.isNewAdded = true;
                    // showInter receives the adapter position, not the mapped index.
                    methods.showInter(position, "");
                }
            });
            rv.setAdapter(adapter_home);
        } else {
            // Later pages are already appended to arrayList_home, so only a refresh is issued.
            adapter_home.notifyDataSetChanged();
        }
    }

    private void setEmpty() {
        progressBar_home.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        if (adapter_home != null) {
            // Native ads are destroyed before the static reference is dropped.
            adapter_home.destroyNativeAds();
            adapter_home = null;
        }
        super.onDestroy();
    }

    /**
     * Because the subscription is sticky, the last posted ItemSong is also delivered at
     * registration; the rows are redrawn on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player panel; the screen closes only when the panel is
        // not expanded.
        if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
