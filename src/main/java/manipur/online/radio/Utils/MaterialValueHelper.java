/*
 * Maps a dark-or-light flag to one of two colour resources and resolves it through ContextCompat
 * into a packed ARGB int.
 */
package manipur.online.radio.Utils;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import manipur.online.radio.R;

/**
 * Text colours readable on a dark (dark = true) or a light background.
 */
public class MaterialValueHelper {

    @ColorInt
    public static int getPrimaryTextColor(Context context, boolean dark) {
        // dark = true picks the colour meant for dark backgrounds, and false picks the one for
        // light backgrounds.
        return ContextCompat.getColor(context, dark ? R.color.core_primary_text_on_dark : R.color.core_primary_text_on_light);
    }

    @ColorInt
    public static int getSecondaryTextColor(Context context, boolean dark) {
        return ContextCompat.getColor(context, dark ? R.color.core_secondary_text_on_dark : R.color.core_secondary_text_on_light);
    }
}
