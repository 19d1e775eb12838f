/*
 * Drives the small home-screen player widget on the same plan as the classic one, with a lighter
 * look. The idle state uses a light placeholder and buttons in the secondary text color. Once
 * artwork loads, the buttons are tinted with the palette color instead of the card background. A
 * bullet separator between title and song name is shown or cleared with the titles. As in the
 * classic widget, only the artwork callback pushes the views built in performUpdate, and the image
 * size and corner radius are cached in static fields.
 */
package manipur.online.radio.Activity.appwidgets;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import manipur.online.radio.Activity.PlayerService;
import manipur.online.radio.Activity.SplashActivity;
import manipur.online.radio.Activity.appwidgets.base.BaseAppWidget;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.MaterialValueHelper;
import manipur.online.radio.Utils.OnlineRadioUtil;

public class AppWidgetSmall extends BaseAppWidget {
    public static final String NAME = "app_widget_small";

    private static AppWidgetSmall mInstance;

    private static float cardRadius;

    private static int imageSize;

    /** Picasso holds targets weakly: this keeps the artwork load's target until it answers. */
    private Target target;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static synchronized AppWidgetSmall getInstance() {
        if (mInstance == null) {
            mInstance = new AppWidgetSmall();
        }
        return mInstance;
    }

    @Override
    protected void defaultAppWidget(final Context context, final int[] appWidgetIds) {
        final RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.app_widget_small);

        // INVISIBLE holds the titles' layout space in the idle state.
        appWidgetView.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        appWidgetView.setImageViewResource(R.id.image, R.drawable.placeholder_song_light);
        // Idle buttons use the secondary text color, the same color update falls back to when no
        // palette color is found.
        appWidgetView.setImageViewBitmap(R.id.button_next, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(context, R.drawable.ic_skip_next, MaterialValueHelper.getSecondaryTextColor(context, true)), 1f));
        appWidgetView.setImageViewBitmap(R.id.button_prev, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(context, R.drawable.ic_skip_previous, MaterialValueHelper.getSecondaryTextColor(context, true)), 1f));
        appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(context,  R.drawable.ic_play, MaterialValueHelper.getSecondaryTextColor(context, true)), 1f));

        // Click intents are set before the push so they travel with this RemoteViews.
        linkButtons(context, appWidgetView);
        pushUpdate(context, appWidgetIds, appWidgetView);
    }

    @Override
    public void performUpdate(final PlayerService service, final int[] appWidgetIds) {
        final RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), R.layout.app_widget_small);


        // Precondition: Setting.playPos must be a valid index into arrayList_play while the list
        // is non-empty.
        if(Setting.arrayList_play.size()!=0){
            appWidgetView.setViewVisibility(R.id.media_titles, View.VISIBLE);
            appWidgetView.setTextViewText(R.id.title, Setting.arrayList_play.get(Setting.playPos).getTitle());
            appWidgetView.setTextViewText(R.id.text, Setting.songName);
            // The bullet is set only when there are titles; the else branch clears it so that no
            // orphan separator remains.
            appWidgetView.setTextViewText(R.id.text_separator, "\u2022");
        }else{
            appWidgetView.setViewVisibility(R.id.media_titles, View.GONE);
            appWidgetView.setTextViewText(R.id.text_separator, "");
        }

        // Unlike the classic widget, no placeholder or button icons are set here; the image and
        // buttons come only from update.
        linkButtons(service, appWidgetView);

        // 0 marks an unread dimension; this widget reads the small image size, while the corner
        // radius comes from the same resource as the classic widget.
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (cardRadius == 0) {
            cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context appContext = service.getApplicationContext();

        // Picasso's into() must be called on the main thread, hence the post.
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty play list has no artwork to load: the widget keeps its look.
                if (Setting.arrayList_play.isEmpty()) {
                    return;
                }
                // The thumbnail is center-cropped into an imageSize by imageSize square.
                Picasso.get()
                        .load(Setting.arrayList_play.get(Setting.playPos).getImage_thumb())
                        .centerCrop()
                        .resize(imageSize, imageSize)
                        .into(target = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Palette reports asynchronously; update waits for its result.
                                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        final Bitmap image = bitmap;
                                        // Color choice: the vibrant swatch, else the muted swatch,
                                        // else the secondary text color. An image with neither
                                        // swatch gets the same color as the idle buttons.
                                        int bgColor = palette.getVibrantColor(palette.getMutedColor(MaterialValueHelper.getSecondaryTextColor(appContext, true)));
                                        update(image, bgColor);
                                    }
                                });
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                // A failed load still pushes the titles and links, with a null
                                // bitmap and the fallback color.
                                update(null, MaterialValueHelper.getSecondaryTextColor(appContext, true));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }

                            private void update(Bitmap bitmap, int bgColor) {
                                // The playing state is read at callback time, so the icon reflects
                                // playback when the artwork arrives.
                                final boolean isPlaying = PlayerService.getIsPlayling();
                                final int playPauseRes = isPlaying ? R.drawable.ic_pause : R.drawable.ic_play;
                                // Here bgColor tints the icons themselves rather than a
                                // background, so the buttons take on the artwork's color.
                                appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service, playPauseRes, bgColor), 1f));
                                appWidgetView.setImageViewBitmap(R.id.button_next, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service,  R.drawable.ic_skip_next, bgColor), 1f));
                                appWidgetView.setImageViewBitmap(R.id.button_prev, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service,  R.drawable.ic_skip_previous, bgColor), 1f));

                                // getAlbumArtDrawable gets the bitmap or null, and the result is
                                // rounded at imageSize with cardRadius passed for two of the four
                                // corner arguments.
                                bitmap = createRoundedBitmap(getAlbumArtDrawable(service.getResources(), bitmap), imageSize, imageSize, cardRadius, 0, cardRadius, 0);
                                appWidgetView.setImageViewBitmap(R.id.image, bitmap);

                                // The single push in performUpdate; the titles, separator, links,
                                // buttons and image all reach the widget here.
                                pushUpdate(appContext, appWidgetIds, appWidgetView);
                            }
                        });
            }
        });

    }
    /**
     * Image and titles open SplashActivity; prev, toggle and next send their action strings to
     * PlayerService.
     */
    private void linkButtons(final Context context, final RemoteViews views) {
        final ComponentName serviceName = new ComponentName(context, PlayerService.class);

        Intent action = new Intent(context,  SplashActivity.class);
        // NEW_TASK allows starting the activity from the widget's context; CLEAR_TOP reuses an
        // existing SplashActivity in the task.
        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, action, 0);
        views.setOnClickPendingIntent(R.id.image, pendingIntent);
        views.setOnClickPendingIntent(R.id.media_titles, pendingIntent);

        views.setOnClickPendingIntent(R.id.button_prev, buildPendingIntent(context, "action.ACTION_PREVIOUS", serviceName));
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildPendingIntent(context, "action.ACTION_TOGGLE_W", serviceName));
        views.setOnClickPendingIntent(R.id.button_next, buildPendingIntent(context, "action.ACTION_NEXT", serviceName));
    }
}
