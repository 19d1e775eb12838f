/*
 * Applies the color in Setting.isColor to an activity's toolbar and status bar when
 * Setting.isToolBarColor is on, and picks the up icon by screen type: "home" gets the menu icon,
 * any other value the back arrow.
 */
package manipur.online.radio.ifSupported;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;

public class IsToolBarColor {
    @SuppressLint("ObsoleteSdkInt")
    public static void ifSupported(Activity mContext, Toolbar toolbar, Window window, ActionBar actionBar, String Type) {
        if (Setting.isToolBarColor) {
            // Type must be non-null, and actionBar must be non-null on API 21 and up, or these
            // calls throw.
            if (Type.equals("home")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_menu2);
                    toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
                    toolbar.setTitleTextColor(Color.parseColor(Setting.isColor));
                }
            }
            toolbar.setBackgroundColor(Color.parseColor(Setting.isColor));
            // This runs after the branch above, so the title ends white whichever Type was passed.
            toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor only takes effect when the window draws its own system bar
                // backgrounds, hence this flag first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(Setting.isColor));
            }
        }
    }
}
