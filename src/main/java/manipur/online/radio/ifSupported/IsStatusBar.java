/*
 * Hides the status bar by setting the fullscreen system UI flag on the decor view when
 * Setting.StatusBar is true.
 */
package manipur.online.radio.ifSupported;

import android.app.Activity;
import android.view.View;

import manipur.online.radio.SharedPref.Setting;

public class IsStatusBar {
    public static void ifSupported(Activity mContext) {
        if (Setting.StatusBar) {
            mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
