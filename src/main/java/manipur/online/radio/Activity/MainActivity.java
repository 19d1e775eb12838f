/*
 * Fills BaseActivity's content frame with a tab bar and ViewPager holding the home and category
 * fragments, plus a language fragment only when Setting.isLanguage is set. Setting.isAppOpen is
 * raised in onCreate and cleared in onDestroy. Each drawer item opens one screen, most through
 * NavigationUtil, and every pick closes the drawer. Back first closes the drawer, then collapses
 * an expanded player panel, and only then leaves.
 */
package manipur.online.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import manipur.online.radio.Fragment.CategoryFragment;
import manipur.online.radio.Fragment.HomeFragment;
import manipur.online.radio.Fragment.LanguageFragment;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.NavigationUtil;
import manipur.online.radio.ifSupported.IsTabBarColor;

/**
 * The main screen: tabs for home, categories and (when the server enables it) languages inside
 * BaseActivity's frame, and the drawer that opens the other screens.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_main, contentFrameLayout);

        // BaseActivity.seekUpdation keeps ticking only while this is set.
        Setting.isAppOpen = true;

        // The on-demand drawer item is shown only when Setting.isOn_Demando is set.
        menu_On_Demando.setVisible(Setting.isOn_Demando);
        navigationView.setNavigationItemSelectedListener(this);

        // fragments and titles are filled in step, so index i in each belongs to the same tab.
        // With languages off there are two tabs, otherwise three.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        fragments.add(new HomeFragment());
        titles.add(getString(R.string.home));
        fragments.add(new CategoryFragment());
        titles.add(getString(R.string.categories));
        if (Setting.isLanguage) {
            fragments.add(new LanguageFragment());
            titles.add(getString(R.string.language));
        }

        ViewPager viewPager = findViewById(R.id.view_pager_main);
        // Only the current page's fragment is resumed; the others go no further than started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built above rather than making new ones.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs take their labels from getPageTitle, so they match the titles list.
        tabLayout.setupWithViewPager(viewPager);
        IsTabBarColor.ifSupported(this, tabLayout);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_latest:
                NavigationUtil.All_Activity(this);
                break;
            case R.id.nav_most:
                NavigationUtil.Most_Activity(this);
                break;
            case R.id.nav_fav:
                NavigationUtil.Fav_Activity(this);
                break;
            case R.id.nav_recent:
                NavigationUtil.RecentActivity(this);
                break;
            case R.id.nav_demando:
                NavigationUtil.AlbumsActivity(this);
                break;
            case R.id.nav_recorder:
                NavigationUtil.RecorderActivity(this);
                break;
            case R.id.nav_equalizer:
                NavigationUtil.EqualizerActivity(this);
                break;
            case R.id.nav_profile:
                NavigationUtil.ProfileActivity(this);
                break;
            case R.id.nav_report:
                // The report is about the queued station, as from the player's option button.
                if (Setting.arrayList_play.size() != 0) {
                    NavigationUtil.ReportActivity(this);
                } else {
                    methods.showSnackBarError(getString(R.string.err_no_songs_selected));
                }
                break;
            case R.id.nav_suggestion:
                NavigationUtil.SuggestionActivity(this);
                break;
            case R.id.nav_faq:
                NavigationUtil.FAQActivity(this);
                break;
            case R.id.nav_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
        // The drawer closes for every item, including unmatched ones, and returning true marks the
        // item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the base teardown, so the player's seek updates stop ticking once this
        // screen is gone.
        Setting.isAppOpen = false;
        super.onDestroy();
    }
}
