/*
 * Base for home-screen widget providers: subclasses build the RemoteViews in defaultAppWidget and
 * performUpdate, and this class delivers them to AppWidgetManager and supplies bitmap helpers for
 * the artwork. The system's onUpdate can only draw the default layout, since it has no player.
 * Live content arrives when notifyChange finds placed widgets and hands over to performUpdate with
 * null ids, which pushUpdate resolves to every placed widget of the concrete subclass.
 */
package manipur.online.radio.Activity.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import manipur.online.radio.Activity.PlayerService;
import manipur.online.radio.R;

/**
 * The home-screen widgets' base: a placed widget shows defaultAppWidget; PlayerService calls
 * notifyChange on each new item and play-state change, which runs performUpdate when widgets of
 * this kind are placed.
 */
public abstract class BaseAppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // System-driven updates get no PlayerService, so they can only show the default layout.
        defaultAppWidget(context, appWidgetIds);
    }

    public void notifyChange(PlayerService service) {
        // getClass() is the concrete subclass, so each widget kind counts only its own placed
        // instances; with none, no views are built at all.
        if (AppWidgetManager.getInstance(service).getAppWidgetIds(new ComponentName(service, getClass())).length > 0) {
            performUpdate(service, null);
        }
    }

    /**
     * Null appWidgetIds means every placed widget of this kind.
     */
    protected void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetIds == null) {
            // The lookup matches the one in notifyChange, so a null id list reaches every placed
            // widget of this kind.
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    protected PendingIntent buildPendingIntent(Context context, String action, ComponentName serviceName) {
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        // Request code 0 is shared, but intents with different actions still give distinct
        // PendingIntents because the action takes part in intent matching.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    protected static Bitmap createBitmap(Drawable drawable, float sizeMultiplier) {
        // The size is the intrinsic size scaled and truncated: a 24x24 drawable with 1.5 gives
        // 36x36; a result of 0 or below makes Bitmap.createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * sizeMultiplier),
                (int) (drawable.getIntrinsicHeight() * sizeMultiplier), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The drawable drawn into width x height with the given corner radii (top-left, top-right,
     * bottom-left, bottom-right).
     */
    protected static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float tl, float tr, float bl, float br) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));

        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP shading paints the first bitmap only inside the rounded path, so the cut corners
        // stay transparent in the ARGB_8888 result.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // Path.addRoundRect takes x,y radius pairs clockwise from top-left, so the array runs
        // top-left, top-right, bottom-right, bottom-left, which is why bl and br swap relative to
        // the parameters.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        new Canvas(rounded).drawPath(path, paint);
        return rounded;
    }

    /**
     * The loaded art, or the placeholder when the load failed (bitmap null).
     */
    protected Drawable getAlbumArtDrawable(Resources resources, Bitmap bitmap) {
        if (bitmap == null) {
            return ResourcesCompat.getDrawable(resources, R.drawable.placeholder_song_night, null);
        }
        return new BitmapDrawable(resources, bitmap);
    }

    protected abstract void defaultAppWidget(Context context, int[] appWidgetIds);

    public abstract void performUpdate(PlayerService service, int[] appWidgetIds);
}
