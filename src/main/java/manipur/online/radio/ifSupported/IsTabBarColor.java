/*
 * When Setting.isToolBarColor is on, gives the tab layout white tab text and indicator and a
 * background parsed from Setting.isColor.
 */
package manipur.online.radio.ifSupported;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;

public class IsTabBarColor {
    public static void ifSupported(Activity mContext, TabLayout tabLayout) {
        if (Setting.isToolBarColor) {
            tabLayout.setTabTextColors(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.white)));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.white));
            // Color.parseColor throws IllegalArgumentException unless isColor is in a form it
            // accepts, such as "#RRGGBB".
            tabLayout.setBackgroundColor(Color.parseColor(Setting.isColor));
        }
    }
}
