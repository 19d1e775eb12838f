/*
 * Returns a tinted version of a drawable, or null for null: mutate() keeps the tint off other
 * users of the same resource, and SRC_IN fills the drawable's shape with the colour while keeping
 * its alpha.
 */
package manipur.online.radio.Utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class TintHelper {

    public static Drawable createTintedDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }

        final Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

}
