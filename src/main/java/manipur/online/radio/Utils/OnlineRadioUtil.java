/*
 * Small helpers: one reads the night-theme flag from Setting, the other loads a drawable resource
 * and tints it with a single colour.
 */
package manipur.online.radio.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import manipur.online.radio.SharedPref.Setting;

public class OnlineRadioUtil {

    /**
     * The night theme flag BaseActivity sets from SharedPref before inflating.
     */
    public static boolean isDarkMode() {
        return Setting.isDarkMode;
    }

    public static Drawable getTintedVectorDrawable(Context context, @DrawableRes int id, @ColorInt int color) {
        // ContextCompat loads the resource, and TintHelper then applies the colour to the drawable
        // it returns.
        return TintHelper.createTintedDrawable(ContextCompat.getDrawable(context, id), color);
    }
}
