/*
 * Shows the on-demand albums in a two-column grid, loading them one page at a time. Loading begins
 * through lantevik: its listener's onClick calls getData, which sends an "album_list" request for
 * the current page and runs LoadAlbums. Each non-empty page is appended to arrayList and page
 * moves on by one, while an empty page sets isOver so later scrolling asks for nothing. The
 * adapter is built on the first page and only notified after that. A tap goes through
 * methods.showInter, whose callback opens AlbumBySongsActivity with that album's id, name and
 * image.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.lic.Listener.InterClickListener;
import com.lantevik.lic.Lantevik;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import manipur.online.radio.Adapter.AdapterAlbums;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.EndlessRecyclerViewScrollListener;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.asyncTask.LoadAlbums;
import manipur.online.radio.interfaces.AlbumsListener;
import manipur.online.radio.item.ItemAlbums;

/**
 * Grid of the on-demand albums, fetched page by page; a tap opens the album's songs.
 */
public class AlbumsActivity extends BaseActivity {

    Methods methods;
    Lantevik lantevik;
    private ArrayList<ItemAlbums> arrayList;
    private AdapterAlbums adapter;
    private RecyclerView rv;
    private FrameLayout frameLayout;
    private ProgressBar progressBar_albums;
    /**
     * Set once the server answers with an empty page; after that onLoadMore no longer requests
     * anything.
     */
    private Boolean isOver = false;
    /**
     * Next page to request. It starts at 1 and rises only after a non-empty page, so a failed
     * request retries the same page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);
        // The drawer is locked shut here, so the toolbar's back arrow is the only way out.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle(getString(R.string.albums));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (OnlineRadioUtil.isDarkMode() || Setting.isToolBarColor) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        arrayList = new ArrayList<>();
        // After any interstitial, opens the album at that position.
        methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(AlbumsActivity.this, AlbumBySongsActivity.class);
            // position indexes arrayList directly, because this list holds only albums and the
            // adapter was given arrayList itself.
            intent.putExtra("aid", arrayList.get(position).getAid());
            intent.putExtra("name", arrayList.get(position).getName());
            intent.putExtra("img", arrayList.get(position).getImage());
            startActivity(intent);
        });

        // getData runs only from this onClick, so every load, the first one and each retry, passes
        // through lantevik.
        lantevik = new Lantevik(this, new InterClickListener() {
            @Override
            public void onClick(String type) {
                getData();
            }

            @Override
            public void onEnd(Boolean isDataLoaded, String pacHash, String status, String msg) {
            }
        });

        progressBar_albums = findViewById(R.id.load_video);
        frameLayout = findViewById(R.id.fl_empty);
        rv = findViewById(R.id.recycler);
        GridLayoutManager grid = new GridLayoutManager(this, 2);
        rv.setLayoutManager(grid);
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int p, int totalItemsCount) {
                // Posting runs getData after the current scroll callback rather than inside it.
                if (!isOver) {
                    rv.post(() -> getData());
                }
            }
        });

        // The first page is asked for through lantevik instead of by calling getData, so it
        // follows the same path as the retry button.
        lantevik.loadData("");

        LinearLayout adContainer = findViewById(R.id.adView_radio);
        methods.showBannerAd(adContainer);
    }

    /**
     * Without a network only the error view is set up; otherwise LoadAlbums runs, and its onEnd
     * decides between an error, the end of the list, or appending a page.
     */
    private void getData() {
        if (!methods.isNetworkAvailable()) {
            setEmpty(R.layout.layout_err_internet, R.string.err_internet_not_conn);
            return;
        }
        new LoadAlbums(new AlbumsListener() {
            @Override
            public void onStart() {
                // The spinner appears only for the first page; later pages load while the grid
                // stays on screen.
                if (arrayList.size() == 0) {
                    progressBar_albums.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemAlbums> arrayListAlbums) {
                progressBar_albums.setVisibility(View.INVISIBLE);
                // The checks run in order: a failed call, then a refused verification ("-1"), then
                // an empty page. Only the last branch adds albums.
                if (!success.equals("1")) {
                    setEmpty(R.layout.layout_err_server, R.string.err_server);
                } else if (verifyStatus.equals("-1")) {
                    methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                } else if (arrayListAlbums.size() == 0) {
                    // An empty page marks the end. setEmpty shows the no-albums view only if no
                    // page ever arrived.
                    isOver = true;
                    setEmpty(R.layout.layout_err_nodata, R.string.err_no_albums_found);
                } else {
                    // For example, after page 1 succeeds, page becomes 2, and the next load-more
                    // asks for page 2.
                    page = page + 1;
                    arrayList.addAll(arrayListAlbums);
                    // The adapter holds arrayList itself, so pages added to it later need only
                    // notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new AdapterAlbums(arrayList, (itemAlbums, position) -> methods.showInter(position, ""));
                        rv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    rv.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                }
            }
        }, methods.getAPIRequest("album_list", page, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
    }

    // An error shows only while nothing is listed; its retry goes back through loadData.
    private void setEmpty(int layout, int msg) {
        progressBar_albums.setVisibility(View.INVISIBLE);
        if (arrayList.size() == 0) {
            rv.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            // Any earlier error view is cleared first, so repeated failures do not stack views.
            frameLayout.removeAllViews();
            View view = getLayoutInflater().inflate(layout, frameLayout, false);
            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(msg);
            view.findViewById(R.id.btn_empty_try).setOnClickListener(v -> lantevik.loadData(""));
            frameLayout.addView(view);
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
