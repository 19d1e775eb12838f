/*
 * Shows a two-column grid of languages and opens LanByActivity for the one chosen. Loading starts
 * through the Lantevik listener, whose onClick runs loadCategories. That method sends a "lan_list"
 * request for the current page and, on a non-empty result, appends the items, advances the page
 * and rebuilds the adapter. Grid taps pass the position to methods.showInter, and the
 * InterAdListener given to Methods reads that position from arrayList to fill the intent.
 * GridSpacingItemDecoration keeps the gaps between cells equal.
 */
package manipur.online.radio.Fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.lic.Listener.InterClickListener;
import com.lantevik.lic.Lantevik;

import java.util.ArrayList;

import manipur.online.radio.Activity.LanByActivity;
import manipur.online.radio.Adapter.AdapterLanguage;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.asyncTask.LoadLanguage;
import manipur.online.radio.interfaces.InterAdListener;
import manipur.online.radio.interfaces.LanListener;
import manipur.online.radio.item.ItemLan;

public class LanguageFragment extends Fragment {

    public View rootView;
    Methods methods;
    Lantevik lantevik;

    private ArrayList<ItemLan> arrayList;
    private RecyclerView recyclerView_lan;
    private ProgressBar progressBar_lan;
    /**
     * Next page to request, starting at 1. Only a successful, non-empty response moves it forward,
     * so a failed request asks for the same page again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.language_fragment, container, false);
        lantevik = new Lantevik(getActivity());
        methods = new Methods(getActivity());

        arrayList = new ArrayList<>();

        // Replaces the Methods built above. The position received here indexes arrayList, so it
        // must match the adapter built over that same list; the language name and lid are passed
        // as the "name" and "lid" extras.
        methods = new Methods(getActivity(), new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                Intent intent = new Intent(getActivity(), LanByActivity.class);
                intent.putExtra("name", arrayList.get(position).getLanguage_name());
                intent.putExtra("lid", arrayList.get(position).getLid());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Its onClick is what runs loadCategories, and onEnd is left empty.
        lantevik = new Lantevik(getActivity(), new InterClickListener() {
            @Override
            public void onClick(String type) {
                loadCategories();
            }

            @Override
            public void onEnd(Boolean success, String update_version, String update_msg, String type) {
            }
        });

        progressBar_lan = rootView.findViewById(R.id.progressBar_lan);
        // Visibility changes are wrapped so that an exception is printed instead of propagated;
        // the same pattern repeats throughout the file.
        try {
            progressBar_lan.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView_lan = rootView.findViewById(R.id.language);
        GridLayoutManager layoutManager_lan = new GridLayoutManager(getActivity(), 2);
        recyclerView_lan.setLayoutManager(layoutManager_lan);
        // Two columns with a 2dp gap that also pads the outer edges and the top of the first row.
        recyclerView_lan.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(2), true));
        recyclerView_lan.setItemAnimator(new DefaultItemAnimator());

        lantevik.loadData("");

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Splits a fixed spacing among the columns of a grid so each cell gets offsets that sum to
     * even gaps, with or without an outer margin.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Column comes from the adapter position alone, so this assumes every item spans
            // exactly one column.
            int column = position % spanCount;

            if (includeEdge) {
                // With outer edges, for spanCount 2 and spacing 10: column 0 gets left 10 and
                // right 5, and column 1 gets left 5 and right 10. That gives 10 at each edge and 5
                // + 5 = 10 between columns.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // The top gap goes only on the first row, while every cell gets a bottom gap, so
                // rows stay one spacing apart.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without outer edges, for spanCount 2 and spacing 10: column 0 gets left 0 and
                // right 5, and column 1 gets left 5 and right 0. Only rows after the first get a
                // top gap.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    private void loadCategories() {
        if (methods.isNetworkAvailable()) {
            LoadLanguage loadCategory = new LoadLanguage(new LanListener() {
                @Override
                public void onStart() {
                    // The spinner is shown only when nothing has been loaded yet, so later page
                    // requests do not show it.
                    if (arrayList.size() == 0) {
                        arrayList.clear();
                        try {
                            progressBar_lan.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLan> arrayListPlaylist) {
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A verifyStatus of "-1" is treated like a failure: nothing is
                            // appended and the spinner is hidden.
                            if (!verifyStatus.equals("-1")) {
                                // An empty page leaves the page counter unchanged and stops the
                                // spinner.
                                if (arrayListPlaylist.size() != 0) {
                                    page = page + 1;
                                    arrayList.addAll(arrayListPlaylist);

                                    setAdapter();
                                } else {
                                    try {
                                        progressBar_lan.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    progressBar_lan.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                progressBar_lan.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, methods.getAPIRequest("lan_list", page,"", "", "", "",  "", "", "", "",  "", "", "", "", "", "", "", null));
            loadCategory.execute();
        } else {
            try {
                progressBar_lan.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setAdapter(){
        // A new adapter is built over the whole accumulated list on each successful page, and the
        // spinner is hidden afterwards.
        AdapterLanguage categoryAdapter = new AdapterLanguage(arrayList, new AdapterLanguage.RecyclerItemClickListener() {
            @Override
            public void onClickListener(ItemLan itemLan, int position) {
                methods.showInter(position, "");
            }
        });
        recyclerView_lan.setAdapter(categoryAdapter);
        try {
            progressBar_lan.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts density-independent pixels to whole pixels using the display density. For example,
     * 2dp at a density of 3.0 gives 6px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
