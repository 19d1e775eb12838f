/*
 * Shows server categories in a two-column grid, fetched page by page with LoadCat as "cat_list"
 * requests. The first page waits for the Lantevik check, and later pages come from the
 * endless-scroll listener; each non-empty page is appended to arrayList, which the adapter shares.
 * A tap goes through Methods.showInter, which may show an interstitial first and then calls back
 * with the position to open CatByActivity with that category's cid and name.
 */
package manipur.online.radio.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.lic.Listener.InterClickListener;
import com.lantevik.lic.Lantevik;

import java.util.ArrayList;

import manipur.online.radio.Activity.CatByActivity;
import manipur.online.radio.Adapter.AdapterCategory;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.Utils.EndlessRecyclerViewScrollListener;
import manipur.online.radio.asyncTask.LoadCat;
import manipur.online.radio.interfaces.CatListener;
import manipur.online.radio.item.ItemCat;

/**
 * Grid of categories loaded from the server page by page; tapping one opens CatByActivity for that
 * category.
 */
public class CategoryFragment extends Fragment {

    Methods methods;
    Lantevik lantevik;

    /**
     * Shared with adapterCategory and indexed by tap positions; the code here only ever appends to
     * it.
     */
    private ArrayList<ItemCat> arrayList;
    private AdapterCategory adapterCategory;
    private ProgressBar progressBar_cat;
    /**
     * Page for the next cat_list request; it only advances after a non-empty page arrives.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_fragment, container, false);

        arrayList = new ArrayList<>();

        // A click, after any interstitial, opens the category at that position in arrayList.
        methods = new Methods(getActivity(), (position, type) -> {
            Intent intent = new Intent(getActivity(), CatByActivity.class);
            // position is the adapter position at tap time, which matches arrayList because the
            // adapter shows the same list in order.
            intent.putExtra("cid", arrayList.get(position).getCid());
            intent.putExtra("name", arrayList.get(position).getCategory_name());
            startActivity(intent);
        });

        // loadData triggers loadCategories through onClick once the licence check passes.
        lantevik = new Lantevik(getActivity(), new InterClickListener() {
            @Override
            public void onClick(String type) {
                loadCategories();
            }

            @Override
            public void onEnd(Boolean success, String update_version, String update_msg, String type) {
            }
        });

        progressBar_cat = rootView.findViewById(R.id.progressBar_cat);
        RecyclerView recyclerView_cat = rootView.findViewById(R.id.category);
        GridLayoutManager layoutManager_cat = new GridLayoutManager(getActivity(), 2);
        recyclerView_cat.setLayoutManager(layoutManager_cat);
        // The decoration gets the same column count, 2, as the layout manager.
        recyclerView_cat.addItemDecoration(new LanguageFragment.GridSpacingItemDecoration(2,
                getResources().getDimensionPixelSize(R.dimen.grid_spacing), true));
        // The item is ignored; only the position travels through showInter to the Methods callback
        // above.
        adapterCategory = new AdapterCategory(arrayList, (itemCat, position) -> methods.showInter(position, ""));
        recyclerView_cat.setAdapter(adapterCategory);
        // The next page is asked for when the end of the grid comes into view.
        recyclerView_cat.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager_cat) {
            @Override
            public void onLoadMore(int p, int totalItemsCount) {
                loadCategories();
            }
        });

        lantevik.loadData("");

        return rootView;
    }

    private void loadCategories() {
        // Without a network nothing is requested and page stays, so a later scroll tries the same
        // page again.
        if (methods.isNetworkAvailable()) {
            new LoadCat(new CatListener() {
                @Override
                public void onStart() {
                    progressBar_cat.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCat> arrayListCat) {
                    // Skipped when the fragment is no longer attached, since getString needs an
                    // attached fragment.
                    if (getActivity() != null) {
                        progressBar_cat.setVisibility(View.GONE);
                        if (success.equals("1")) {
                            // An unauthorised reply shows the server's message in a dialog and
                            // leaves list and page unchanged.
                            if (verifyStatus.equals("-1")) {
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            } else if (arrayListCat.size() != 0) {
                                page = page + 1;
                                arrayList.addAll(arrayListCat);
                                // notifyDataSetChanged rebinds every cell, not just the appended
                                // ones.
                                adapterCategory.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }, methods.getAPIRequest("cat_list", page, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        } else {
            progressBar_cat.setVisibility(View.GONE);
        }
    }
}
