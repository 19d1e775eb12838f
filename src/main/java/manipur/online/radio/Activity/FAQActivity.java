/*
 * Shows a one-time FAQ list loaded from the "faq_list" API request in a single-column list under a
 * themed toolbar. The theme is chosen before super.onCreate, and the toolbar and up icon are set
 * up before load runs. Every outcome of the request hides the spinner, and only a successful,
 * non-empty result fills the list; no error message is ever shown.
 */
package manipur.online.radio.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.lic.Lantevik;

import java.util.ArrayList;

import manipur.online.radio.Adapter.AdapterFAQ;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.asyncTask.LoadFAQ;
import manipur.online.radio.ifSupported.IsRTL;
import manipur.online.radio.ifSupported.IsScreenshot;
import manipur.online.radio.ifSupported.IsStatusBar;
import manipur.online.radio.ifSupported.IsToolBarColor;
import manipur.online.radio.interfaces.FAQListener;
import manipur.online.radio.item.ItemFAQ;

public class FAQActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<ItemFAQ> arrayList;
    private ProgressBar load_faq;
    Methods methods;
    Lantevik lantevik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, or the chosen theme does
        // not apply to the inflated views.
        if (OnlineRadioUtil.isDarkMode()) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        // This screen uses the Methods and Lantevik constructors that take no listeners.
        methods = new Methods(this);
        lantevik = new Lantevik(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("FAQ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsRTL.ifSupported(this);
        IsScreenshot.ifSupported(this);

        if (OnlineRadioUtil.isDarkMode()) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            if (Setting.isToolBarColor) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
            } else {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
            }
        }

        arrayList = new ArrayList<>();
        load_faq = findViewById(R.id.load_faq);
        recyclerView = findViewById(R.id.re_faq);
        // One span, so each FAQ takes a full row; setSpanCount(1) repeats the value already given
        // to the constructor.
        GridLayoutManager grid = new GridLayoutManager(FAQActivity.this, 1);
        grid.setSpanCount(1);
        recyclerView.setLayoutManager(grid);
        load();
    }

    private void load() {
        // Without a network nothing is requested and no message is shown, so the spinner keeps
        // whatever visibility the layout gave it.
        if (methods.isNetworkAvailable()) {
            new LoadFAQ(new FAQListener() {
                @Override
                public void onStart() {
                    load_faq.setVisibility(View.VISIBLE);
                }
                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemFAQ> arrayListFAQ) {
                    // A verifyStatus of "-1", an empty list and a failed request all only hide the
                    // spinner, leaving the list empty.
                    if (success.equals("1")) {
                        if (verifyStatus.equals("-1")) {
                            load_faq.setVisibility(View.GONE);
                        } else {
                            if(arrayListFAQ.size()==0){
                                load_faq.setVisibility(View.GONE);
                            }else {
                                // addAll appends; load runs once from onCreate, so the list is
                                // filled only once.
                                arrayList.addAll(arrayListFAQ);
                                setAdapter();
                                load_faq.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        load_faq.setVisibility(View.GONE);
                    }
                }
            }, methods.getAPIRequest("faq_list", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",null)).execute(new String[0]);
        }
    }

    /**
     * Creates a new AdapterFAQ over the shared arrayList each time it is called.
     */
    private void setAdapter(){
        AdapterFAQ adapterFAQ = new AdapterFAQ(arrayList);
        recyclerView.setAdapter(adapterFAQ);
    }

    /**
     * Only passes the press on to the default handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
