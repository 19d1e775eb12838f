/*
 * Builds the home screen of a radio app: a banner pager plus horizontal rows for latest, most, fav
 * and rec stations, and starts playback when a row item is chosen. On creation it either copies
 * lists already cached in Setting or goes through the Lantevik listener, whose onClick runs
 * loadHome. A successful load fills both the fragment's lists and the Setting cache, then
 * SetAdapter builds the adapters and reveals the content. Row taps pass a tag to
 * methods.showInter, and the InterAdListener turns that tag back into a list, copies it into the
 * shared play queue in Setting and starts PlayerService. While started, the fragment listens on
 * GlobalBus for ItemSong events and refreshes the rows.
 */
package manipur.online.radio.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.lic.Listener.InterClickListener;
import com.lantevik.lic.Lantevik;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import java.util.ArrayList;

import manipur.online.radio.Activity.BaseActivity;
import manipur.online.radio.Activity.PlayerService;
import manipur.online.radio.Activity.SearchActivity;
import manipur.online.radio.Adapter.AdapterHome;
import manipur.online.radio.Adapter.HomePagerAdapter;
import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.GlobalBus;
import manipur.online.radio.Utils.NavigationUtil;
import manipur.online.radio.asyncTask.LoadHome;
import manipur.online.radio.interfaces.HomeListener;
import manipur.online.radio.interfaces.InterAdListener;
import manipur.online.radio.item.ItemHomeBanner;
import manipur.online.radio.item.ItemSong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {

    DBHelper dbHelper;
    Methods methods;
    Lantevik lantevik;

    private LinearLayout view_home, view_fav, view_rec, view_viewPager_home;
    private ProgressBar progressBar;

    private RecyclerView recyclerView_latest, recyclerView_most, recyclerView_fav, recyclerView_rec;
    /**
     * Created empty in onCreateView: fav and rec are filled from DBHelper, while latest and most
     * come from the Setting cache or the home request.
     */
    private ArrayList<ItemSong> arrayList_latest, arrayList_most, arrayList_fav, arrayList_rec;
    private ArrayList<ItemHomeBanner> arrayList_banner;
    private AdapterHome adapter_latest, adapter_most, adapter_fav, adapter_rec;

    private EnchantedViewPager enchantedViewPager;
    private HomePagerAdapter homePagerAdapter;
    private EditText searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        lantevik = new Lantevik(getActivity());
        methods = new Methods(getContext());
        dbHelper = new DBHelper(getContext());

        View view_1 = rootView.findViewById(R.id.view_1);
        View view_2 = rootView.findViewById(R.id.view_2);
        View view_3 = rootView.findViewById(R.id.view_3);
        View view_4 = rootView.findViewById(R.id.view_4);
        if (Setting.isRTL) {
            view_1.setBackgroundResource(R.drawable.bg_gradient_white2);
            view_2.setBackgroundResource(R.drawable.bg_gradient_white2);
            view_3.setBackgroundResource(R.drawable.bg_gradient_white2);
            view_4.setBackgroundResource(R.drawable.bg_gradient_white2);
        } else {
            view_1.setBackgroundResource(R.drawable.bg_gradient_white);
            view_2.setBackgroundResource(R.drawable.bg_gradient_white);
            view_3.setBackgroundResource(R.drawable.bg_gradient_white);
            view_4.setBackgroundResource(R.drawable.bg_gradient_white);
        }

        // Replaces the Methods built above with one that carries this listener. The row adapters
        // pass the tags "lat", "most", "fav" and "rec" to showInter, and those are the tags
        // matched here to pick the list that becomes the play queue.
        methods = new Methods(getContext(), new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                Setting.Radio = "radio";
                Setting.playPos = position;
                // The queue is cleared before the copy, so it holds only the chosen row. A tag
                // matching none of the four leaves it empty even though playPos has already been
                // set.
                Setting.arrayList_play.clear();
                if (type.equals("lat")) {
                    Setting.arrayList_play.addAll(arrayList_latest);
                } else if (type.equals("most")) {
                    Setting.arrayList_play.addAll(arrayList_most);
                } else if (type.equals("fav")) {
                    Setting.arrayList_play.addAll(arrayList_fav);
                } else if (type.equals("rec")) {
                    Setting.arrayList_play.addAll(arrayList_rec);
                }
                // addedFrom and isNewAdded are set before the service is started, so they are in
                // place when the play action arrives.
                Setting.addedFrom = "home";
                Setting.isNewAdded = true;
                Intent intent = new Intent(getActivity(), PlayerService.class);
                intent.setAction("action.ACTION_PLAY");
                getActivity().startService(intent);
            }
        });

        // Replaces the plain Lantevik instance built earlier. Its onClick callback is the only
        // path to loadHome here, and onEnd is left empty.
        lantevik = new Lantevik(getActivity(), new InterClickListener() {
            @Override
            public void onClick(String type) {
                loadHome();
            }

            @Override
            public void onEnd(Boolean success, String update_version, String update_msg, String type) {
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        view_home = rootView.findViewById(R.id.view_home);
        // The content stays hidden until SetAdapter runs. After an offline or failed load it
        // remains hidden and only the progress bar is removed.
        view_home.setVisibility(View.GONE);

        view_rec = rootView.findViewById(R.id.view_rec);

        view_viewPager_home = rootView.findViewById(R.id.view_viewPager_home);

        arrayList_fav = new ArrayList<>();
        arrayList_latest = new ArrayList<>();
        arrayList_most = new ArrayList<>();
        arrayList_rec = new ArrayList<>();

        // Favourites are read from DBHelper with the argument "10" on every view creation, apart
        // from the network load, so the fav row reflects the database even when lists come from
        // the cache.
        arrayList_fav.clear();
        arrayList_fav.addAll(dbHelper.getRadioFav("10"));

        // fav

        view_fav = rootView.findViewById(R.id.view_fav);

        recyclerView_fav = rootView.findViewById(R.id.tv_fav);
        LinearLayoutManager rLayoutManager_fav = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_fav.setLayoutManager(rLayoutManager_fav);
        recyclerView_fav.setItemAnimator(new DefaultItemAnimator());
        recyclerView_fav.setHasFixedSize(true);
        // The row adapter fields are still unset at this point, here and in the three rows below.
        // SetAdapter attaches the real adapters once the lists are filled.
        recyclerView_fav.setAdapter(adapter_fav);

        // latest

        recyclerView_latest = rootView.findViewById(R.id.tv_lat);
        LinearLayoutManager rLayoutManager_lat = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_latest.setLayoutManager(rLayoutManager_lat);
        recyclerView_latest.setItemAnimator(new DefaultItemAnimator());
        recyclerView_latest.setHasFixedSize(true);
        recyclerView_latest.setAdapter(adapter_latest);

        // most

        recyclerView_most = rootView.findViewById(R.id.tv_most);
        LinearLayoutManager rLayoutManager_most = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_most.setLayoutManager(rLayoutManager_most);
        recyclerView_most.setItemAnimator(new DefaultItemAnimator());
        recyclerView_most.setHasFixedSize(true);
        recyclerView_most.setAdapter(adapter_most);

        // recently

        recyclerView_rec = rootView.findViewById(R.id.tv_rec);
        LinearLayoutManager rLayoutManager_rec = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_rec.setLayoutManager(rLayoutManager_rec);
        recyclerView_rec.setItemAnimator(new DefaultItemAnimator());
        recyclerView_rec.setHasFixedSize(true);
        recyclerView_rec.setAdapter(adapter_rec);

        // banner pager

        arrayList_banner = new ArrayList<>();
        enchantedViewPager = rootView.findViewById(R.id.viewPager_home);
        enchantedViewPager.useAlpha();
        enchantedViewPager.useScale();

        //Load Data
        if (Setting.load_arrayList) {
            // An earlier successful loadHome set load_arrayList and stored its lists in Setting. A
            // recreated fragment copies those lists instead of loading again.
            arrayList_latest.addAll(Setting.arrayList_latest);
            arrayList_most.addAll(Setting.arrayList_most);
            arrayList_banner.addAll(Setting.arrayList_banner);
            SetAdapter();
        } else {
            // No cached lists yet, so loading goes through the Lantevik listener defined above,
            // whose onClick runs loadHome.
            lantevik.loadData("");
        }

        // search

        searchView = rootView.findViewById(R.id.search_view);
        // Returns true only for the keyboard's search action, which consumes it. Any other editor
        // action returns false and gets default handling.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });
        ImageView search = rootView.findViewById(R.id.search);
        search.setOnClickListener(v -> performSearch());

        LinearLayout adView = rootView.findViewById(R.id.adView);
        methods.showBannerAd(adView);

        TextView textView = rootView.findViewById(R.id.seeall_fav);
        textView.setOnClickListener(v -> NavigationUtil.Fav_Activity(getActivity()));

        TextView textView_lat = rootView.findViewById(R.id.seeall_latest);
        textView_lat.setOnClickListener(v -> NavigationUtil.All_Activity(getActivity()));

        TextView textView_most = rootView.findViewById(R.id.seeall_most);
        textView_most.setOnClickListener(v -> NavigationUtil.Most_Activity(getActivity()));

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events are received only while the
        // fragment is started and each start is paired with one registration.
        GlobalBus.getBus().register(this);
    }

    /**
     * Because the subscription is sticky, the last posted ItemSong is delivered right after
     * registration as well as on later posts. Delivery happens on the main thread, which the
     * adapter calls need.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        // Rows with empty lists are skipped. The fav adapter is also null-checked because
        // SetAdapter builds it only when favourites exist.
        if (arrayList_fav.size() != 0 && adapter_fav != null) {
            adapter_fav.notifyDataSetChanged();
        }
        if (arrayList_latest.size() != 0) {
            adapter_latest.notifyDataSetChanged();
        }
        if (arrayList_most.size() != 0) {
            adapter_most.notifyDataSetChanged();
        }
        if (arrayList_rec.size() != 0) {
            adapter_rec.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    private void performSearch() {
        // Blank or whitespace-only input shows an error and keeps focus. Otherwise the untrimmed
        // text goes to SearchActivity under the extra "text", and the field is cleared afterwards.
        if (searchView.getText().toString().trim().isEmpty()) {
            searchView.setError(getResources().getString(R.string.enter_name_channel));
            searchView.requestFocus();
        } else {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("text", searchView.getText().toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            searchView.setText("");
        }
    }

    private void loadHome() {
        if (methods.isNetworkAvailable()) {
            // Sends the "home" request with 0 as the numeric argument and empty strings elsewhere.
            // The listener's onStart does nothing, so the progress bar shown by the layout stays
            // up until onEnd.
            LoadHome LoadHome = new LoadHome(new HomeListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, ArrayList<ItemHomeBanner> arrayList_banner_new, ArrayList<ItemSong> arrayList_latest_new, ArrayList<ItemSong> arrayList_most_new) {
                    // The result can arrive after the fragment has been detached. In that case
                    // getActivity() is null and the result is dropped without touching views.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // Results are appended, not swapped in, so a second successful load on
                            // the same view would duplicate rows.
                            arrayList_latest.addAll(arrayList_latest_new);
                            arrayList_most.addAll(arrayList_most_new);
                            arrayList_banner.addAll(arrayList_banner_new);

                            // Also stores the results in the shared Setting lists and sets
                            // load_arrayList. This lets later creations of the fragment skip the
                            // request.
                            Setting.arrayList_latest.addAll(arrayList_latest_new);
                            Setting.arrayList_most.addAll(arrayList_most_new);
                            Setting.arrayList_banner.addAll(arrayList_banner_new);

                            Setting.load_arrayList = true;
                            SetAdapter();
                        } else {
                            // Any success value other than "1" leaves the home content hidden and
                            // removes the spinner, with no retry.
                            view_home.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }, methods.getAPIRequest("home", 0, "" , "", "", "", "", "", "", "", "",  "", "", "", "", "", "", null));
            LoadHome.execute();
        } else {
            view_home.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void SetAdapter(){
        // If nothing is queued for playback yet, the queue is seeded with the latest list at
        // position 0 without starting the service, and BaseActivity is asked to show that first
        // item with the "home" source.
        if (Setting.arrayList_play.size() == 0) {
            if (arrayList_latest.size() != 0) {
                Setting.Radio = "radio";
                Setting.arrayList_play.clear();
                Setting.arrayList_play.addAll(arrayList_latest);
                Setting.playPos = 0;
                Setting.addedFrom = "home";
                Setting.isNewAdded = true;
                //show mini player
                ((BaseActivity) getActivity()).changeText(Setting.arrayList_latest.get(0), "home");
            }
        }

        // Adapters are rebuilt on every call. Each one forwards only its row tag and the tapped
        // position to showInter.
        adapter_latest = new AdapterHome(getActivity(), arrayList_latest, new AdapterHome.RecyclerItemClickListener() {
            @Override
            public void onClickListener(ItemSong itemSong, int position) {
                methods.showInter(position, "lat");
            }
        });
        recyclerView_latest.setAdapter(adapter_latest);

        adapter_most = new AdapterHome(getActivity(), arrayList_most, new AdapterHome.RecyclerItemClickListener() {
            @Override
            public void onClickListener(ItemSong itemSong, int position) {
                methods.showInter(position, "most");
            }
        });
        recyclerView_most.setAdapter(adapter_most);

        // With no banners the whole pager block is hidden and no pager adapter is created.
        if (arrayList_banner.size() == 0) {
            view_viewPager_home.setVisibility(View.GONE);
        } else {
            homePagerAdapter = new HomePagerAdapter(getActivity(), arrayList_banner);
            enchantedViewPager.setAdapter(homePagerAdapter);
            // With three or more pages the pager opens on the second one, so a neighbouring page
            // exists on each side. For example, with 3 banners, page 0 is on the left and page 2
            // on the right.
            if (homePagerAdapter.getCount() > 2) {
                enchantedViewPager.setCurrentItem(1);
            }
        }

        // The fav row is hidden when the database returned nothing. Otherwise its adapter is built
        // here over the list loaded in onCreateView.
        if (arrayList_fav.size() == 0) {
            view_fav.setVisibility(View.GONE);
        } else {
            adapter_fav = new AdapterHome(getActivity(), arrayList_fav, new AdapterHome.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong itemSong, int position) {
                    methods.showInter(position, "fav");
                }
            });
            recyclerView_fav.setAdapter(adapter_fav);
        }

        // The recent row is loaded only after data is ready, and the home content is made visible
        // last.
        loadRecent();

        view_home.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void loadRecent() {
        // Recent items are read with the argument "10" and appended, so every call adds to what
        // the list already holds. The row is hidden when the list is still empty afterwards.
        arrayList_rec.addAll(dbHelper.loadDataRecent("10"));
        if (arrayList_rec.size() == 0) {
            view_rec.setVisibility(View.GONE);
        } else {
            adapter_rec = new AdapterHome(getActivity(), arrayList_rec, new AdapterHome.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong itemSong, int position) {
                    methods.showInter(position, "rec");
                }
            });
            recyclerView_rec.setAdapter(adapter_rec);
        }
    }
}
