/*
 * Flips the whole window to right-to-left layout when Setting.isRTL is on; the API 17 check guards
 * setLayoutDirection, which older releases lack.
 */
package manipur.online.radio.ifSupported;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import manipur.online.radio.SharedPref.Setting;

public class IsRTL {
    @SuppressLint("ObsoleteSdkInt")
    public static void ifSupported(Activity mContext) {
        if (Setting.isRTL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContext.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
