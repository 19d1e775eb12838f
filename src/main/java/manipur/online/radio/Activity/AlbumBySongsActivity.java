/*
 * Lists the songs of one album, chosen by the "aid" extra, inside BaseActivity's content frame
 * under a collapsing toolbar with sharp and blurred album art. LoadSongs fetches pages; each
 * non-empty page is appended to arrayList_home, with null slots for native ads, and to
 * arrayListTemp, which holds songs only. The first page builds the adapter and later pages only
 * notify it. Tapping a song copies arrayListTemp into Setting's play queue. Empty, offline and
 * server-error states replace the list with a retry layout.
 */
package manipur.online.radio.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lantevik.lic.Listener.InterClickListener;
import com.lantevik.lic.Lantevik;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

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
import manipur.online.radio.view.BlurImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumBySongsActivity extends BaseActivity {

    private String img_ = "", aid = "";
    private RoundedImageView img;
    private RecyclerView rv;
    /**
     * Static so the EventBus handler can reach it; onDestroy clears it after releasing native ads.
     */
    public static AdapterRadio adapter_home;
    /**
     * arrayList_home feeds the adapter and may contain null entries; arrayListTemp gets the same
     * songs without nulls and becomes the play queue.
     */
    private ArrayList<ItemSong> arrayList_home, arrayListTemp;
    private GridLayoutManager grid_home;
    private ProgressBar progressBar_home;
    private LoadSongs loadSongs_home;
    /**
     * isOver_home turns true once a page comes back empty, which stops further loads.
     * isScroll_home is set by the scroll listener so that setAdapter notifies the existing adapter
     * instead of building a new one.
     */
    private Boolean isOver_home = false, isScroll_home = false;
    /**
     * Server page number; it starts at 1 and is raised only after a non-empty page.
     */
    private int page_home = 1;
    private FrameLayout frameLayout;
    private ImageView imageViewBackground;
    private String errr_msg;
    private FloatingActionButton fab;
    Methods methods;
    Lantevik lantevik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        // The song layout goes into BaseActivity's content frame. The inherited drawer is locked
        // and its toolbar hidden because this layout has its own collapsing toolbar.
        getLayoutInflater().inflate(R.layout.activity_songs, contentFrameLayout);

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setVisibility(View.GONE);

        img_ = getIntent().getStringExtra("img");
        //noinspection ConstantConditions
        aid = getIntent().getExtras().getString("aid");

        AppBarLayout appBarLayout = findViewById(R.id.mainappbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // When the offset equals minus the cached range, the bar is fully collapsed: for
                // example, a range of 300 and an offset of -300 sum to 0. The up icon is then
                // chosen by theme, and isShow makes the reset to the default icon run once, when
                // the bar starts expanding again.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    if (OnlineRadioUtil.isDarkMode()) {
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
                    } else {
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
                    }
                } else if (isShow) {
                    isShow = false;
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
                }
            }
        });

        final Toolbar toolbar = findViewById(R.id.toolbar_song);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_play);
        collapsingToolbarLayout.setTitle(getIntent().getExtras().getString("name"));
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.white));
        if( OnlineRadioUtil.isDarkMode()){
            collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        } else {
            collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);

        // Callback handed to Methods: it ignores position and type and starts PlayerService with
        // only the action.ACTION_PLAY action, with no song data in the intent.
        methods = new Methods(AlbumBySongsActivity.this, (position, type) -> {
            Intent playIntent = new Intent(AlbumBySongsActivity.this, PlayerService.class);
            playIntent.setAction("action.ACTION_PLAY");
            startService(playIntent);
        });

        // The first load is triggered through this listener's onClick, so data only loads after
        // lantevik.loadData reports back.
        lantevik = new Lantevik(AlbumBySongsActivity.this, new InterClickListener() {
            @Override
            public void onClick(String type) {
                getData();
            }
            @Override
            public void onEnd(Boolean isDataLoaded, String pacHash, String status, String msg) {
                // this method not use here
            }
        });

        fab = findViewById(R.id.fab);

        arrayList_home= new ArrayList<>();
        arrayListTemp= new ArrayList<>();
        progressBar_home = findViewById(R.id.load_video);
        frameLayout = findViewById(R.id.fl_empty);
        rv = findViewById(R.id.recycler);
        rv.setHasFixedSize(true);

        // The span count becomes 2 when Setting.My_layut_type is "grid_view" and 1 otherwise; the
        // 1 passed here is replaced at once.
        grid_home = new GridLayoutManager(AlbumBySongsActivity.this,1);

        if (Setting.My_layut_type.equals("grid_view")) {
            grid_home.setSpanCount(2);
        } else {
            grid_home.setSpanCount(1);
        }
        grid_home.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows whose view type is 1000 or more, and header rows, fill the whole row; every
                // other item takes one span, so with 2 spans songs sit two to a row.
                return (adapter_home.getItemViewType(position) >= 1000 ||
                        adapter_home.isHeader(position)) ?
                        grid_home.getSpanCount() :
                        1;
            }
        });

        rv.setLayoutManager(grid_home);
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_home) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // While more pages may exist, getData is posted with zero delay so that it runs
                // after this scroll callback returns; isScroll_home makes setAdapter notify
                // instead of rebuild.
                if (!isOver_home) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isScroll_home = true;
                            getData();
                        }
                    }, 0);
                } else {
                    // Once loading is over, the header is hidden; an exception here, such as
                    // adapter_home still being null, is printed and ignored.
                    try {
                        adapter_home.hideHeader();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button shows once the first visible position is 7 or more, and
                // hides otherwise.
                if (grid_home.findFirstVisibleItemPosition()>6) {
                    fab.show();
                }else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(view -> rv.smoothScrollToPosition(0));

        lantevik.loadData("");

        LinearLayout adContainer = findViewById(R.id.adView_radio);
        methods.showBannerAd(adContainer);

        imageViewBackground = findViewById(R.id.iv_profilepic);
        img = findViewById(R.id.img);
        try {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // blur_amount picks the blur radius: 0–5 gives 10, 6–11 gives 20, 12–15 gives
                    // 30, 16–19 gives 60, and 20–29 gives 80, so a value of 14 gives 30. Values
                    // below 0, or 30 and above, set no bitmap and leave the background unchanged.
                    if(Setting.blur_amount >=0 && Setting.blur_amount<6) {
                        Bitmap blurBitmap = BlurImage.fastblur(bitmap, 1f, 10);
                        imageViewBackground.setImageBitmap(blurBitmap);
                    }else if (Setting.blur_amount>=6 && Setting.blur_amount<12) {
                        Bitmap blurBitmap = BlurImage.fastblur(bitmap, 1f, 20);
                        imageViewBackground.setImageBitmap(blurBitmap);
                    }else if (Setting.blur_amount>=12 && Setting.blur_amount<16) {
                        Bitmap blurBitmap = BlurImage.fastblur(bitmap, 1f, 30);
                        imageViewBackground.setImageBitmap(blurBitmap);
                    }else if (Setting.blur_amount>=16 && Setting.blur_amount<20) {
                        Bitmap blurBitmap = BlurImage.fastblur(bitmap, 1f, 60);
                        imageViewBackground.setImageBitmap(blurBitmap);
                    }else if (Setting.blur_amount>=20 && Setting.blur_amount<30) {
                        Bitmap blurBitmap = BlurImage.fastblur(bitmap, 1f, 80);
                        imageViewBackground.setImageBitmap(blurBitmap);
                    }
                }
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // Treats img_ as a resource id on failure; a URL leaves the background as it
                    // is.
                    try {
                        imageViewBackground.setImageResource(Integer.parseInt(img_));
                    } catch (NumberFormatException ignored) {
                    }
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {}
            };
            // Picasso keeps only a weak reference to a Target, so tagging the Target on the view
            // holds it until the load completes; otherwise it could be collected before
            // onBitmapLoaded runs.
            imageViewBackground.setTag(target);
            Picasso.get().load(img_).placeholder(R.drawable.album).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Picasso.get().load(img_).placeholder(R.drawable.album).into(img);
    }

    /**
     * Requests page page_home of this album's songs through LoadSongs when a network is available;
     * when offline, it sets the internet error and shows the empty state. It is also called by the
     * retry button and the scroll listener.
     */
    private void getData() {
        if (methods.isNetworkAvailable()){
            loadSongs_home = new LoadSongs(new SongsListener() {
                @Override
                public void onStart() {
                    // The spinner shows only while the list is still empty, so later pages load
                    // without it.
                    if (arrayList_home.size() == 0) {
                        progressBar_home.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayListRadio) {
                    if (!isFinishing()) {
                        if (success.equals("1")) {
                            // A verify status of "-1" is treated as unauthorized: the spinner is
                            // hidden and the verify dialog shows the server's message.
                            if (!verifyStatus.equals("-1")) {
                                // An empty page marks the end of the list. setEmpty shows the
                                // no-songs layout only if nothing was loaded before; after earlier
                                // pages, the list simply stays visible.
                                if (arrayListRadio.size() == 0) {
                                    isOver_home = true;
                                    try {
                                        adapter_home.hideHeader();
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }

                                    errr_msg = getString(R.string.err_no_songs_found);
                                    setEmpty();
                                } else {
                                    arrayListTemp.addAll(arrayListRadio);
                                    for (int i = 0; i < arrayListRadio.size(); i++) {
                                        arrayList_home.add(arrayListRadio.get(i));

                                        if (Setting.isNativeAd) {
                                            // temp is the index of the last null slot, or -1 if
                                            // there is none, so size minus (temp + 1) counts songs
                                            // since that slot. With nativeAdShow at 4 and no slots
                                            // yet, the 4th song gives size 4, and 4 % 4 == 0, so a
                                            // null goes in at index 4. The 8th song gives size 9
                                            // and temp 4, and 9 - 5 = 4, so another null goes in.
                                            // No slot follows a page's last song, so that count
                                            // carries into the next page.
                                            int temp = arrayList_home.lastIndexOf(null);
                                            if ((arrayList_home.size() - (temp + 1)) % Setting.nativeAdShow == 0
                                                    && arrayListRadio.size() - 1 != i) {
                                                arrayList_home.add(null);
                                            }
                                        }
                                    }

                                    // The counter advances only here, so after an empty or failed
                                    // page, a retry asks for the same page number.
                                    page_home = page_home + 1;
                                    setAdapter();
                                }
                            } else {
                                progressBar_home.setVisibility(View.INVISIBLE);
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            // Any success value other than "1" is shown as a server error.
                            errr_msg = getString(R.string.err_server);
                            setEmpty();
                        }
                    }
                }
            }, methods.getAPIRequest("album_songs", page_home, "","","","",aid,"","","","","","","","","", "",null));
            //noinspection deprecation
            loadSongs_home.execute();
        } else {
            errr_msg =  getString(R.string.err_internet_not_conn);
            setEmpty();
        }
    }

    /**
     * On the first load (isScroll_home false), this builds a new AdapterRadio on arrayList_home
     * and refreshes the empty state. Later pages only notify the existing adapter, whose list
     * already holds the appended items.
     */
    public void setAdapter() {
        if (!isScroll_home) {
            adapter_home= new AdapterRadio(
                    AlbumBySongsActivity.this,
                    arrayList_home,
                    "onde",
                    new AdapterRadio.RecyclerItemClickListener() {
                        @Override
                        public void onClickListener(ItemSong itemSong, int position) {
                            // The result becomes playPos in a copy of arrayListTemp, which has no
                            // null slots, so it has to index that list rather than match the
                            // adapter position.
                            int pos = adapter_home.getRealPos(position, arrayListTemp);
                            Setting.Radio ="demando";
                            Setting.arrayList_play.clear();
                            Setting.arrayList_play.addAll(arrayListTemp);
                            Setting.playPos = pos;
                            Setting.addedFrom = "album";
                            Setting.isNewAdded = true;
                            // showInter receives the adapter position; the only PlayerService
                            // start in this class is in the callback given to Methods in onCreate.
                            methods.showInter(position, "");
                        }
                    }
            );
            rv.setAdapter(adapter_home);
            setEmpty();
        } else {
            adapter_home.notifyDataSetChanged();
        }
    }

    /**
     * With songs loaded, the list is shown. Otherwise the spinner and list are hidden and an error
     * layout chosen by errr_msg fills the frame. errr_msg is read only in the empty branch, and
     * every path that reaches it with an empty list sets it first.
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
            // Old error views are removed so that repeated calls don't stack layouts.
            frameLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView;
            if(errr_msg.equals(getString(R.string.err_no_songs_found))) {
                myView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if(errr_msg.equals(getString(R.string.err_internet_not_conn))) {
                myView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if(errr_msg.equals(getString(R.string.err_server))) {
                myView = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                // An unrecognized message falls back to the no-songs layout and text.
                errr_msg = getString(R.string.err_no_songs_found);
                myView = inflater.inflate(R.layout.layout_err_nodata, null);
            }

            TextView textView = myView.findViewById(R.id.tv_empty_msg) ;
            textView.setText(errr_msg);
            // Retry calls getData with the current page number and isScroll_home unchanged.
            myView.findViewById(R.id.btn_empty_try).setOnClickListener(v -> getData());

            frameLayout.addView(myView);
        }
    }

    @Override
    public void onDestroy() {
        // Native ads are released and the static adapter reference is cleared before the activity
        // goes away.
        if (adapter_home !=null) {
            adapter_home.destroyNativeAds();
            adapter_home = null;
        }
        super.onDestroy();
    }

    /**
     * Main-thread EventBus handler; because it is sticky, the last ItemSong posted before
     * registration is also delivered. It redraws every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded sliding panel, and leaves the activity only when the
        // panel is not expanded.
        if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
