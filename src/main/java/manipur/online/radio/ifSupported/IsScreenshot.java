/*
 * Sets FLAG_SECURE on the window when Setting.isScreenshot is on, so the system blocks screenshots
 * and screen recording of this activity; applied only on API 21 and up.
 */
package manipur.online.radio.ifSupported;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import manipur.online.radio.SharedPref.Setting;

public class IsScreenshot {
    @SuppressLint("ObsoleteSdkInt")
    public static void ifSupported(Activity mContext) {
        if (Setting.isScreenshot && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
