package manipur.online.radio.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;

/**
 * Loads the image at the given URL, picks its Palette colour for the background view and a text
 * colour readable on it for the title view. A failed load leaves both views as they are.
 */
public class LoadColor extends AsyncTask<String, String, Palette.Swatch> {

    private final View background;
    private final TextView title;

    public LoadColor(Context context, View background, TextView title) {
        this.background = background;
        this.title = title;
    }

    @Override
    protected Palette.Swatch doInBackground(String... strings) {
        try {
            Bitmap bitmap = Picasso.get().load(strings[0]).get();
            Palette palette = Palette.from(bitmap).generate();
            Palette.Swatch swatch = palette.getVibrantSwatch();
            if (swatch == null) {
                swatch = palette.getDominantSwatch();
            }
            return swatch;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Palette.Swatch swatch) {
        if (swatch != null) {
            background.setBackgroundColor(swatch.getRgb());
            title.setTextColor(swatch.getBodyTextColor() | 0xFF000000);
        }
        super.onPostExecute(swatch);
    }
}
