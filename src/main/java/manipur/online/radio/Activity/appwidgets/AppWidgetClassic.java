/*
 * Drives the larger home-screen player widget. defaultAppWidget paints an idle state: a
 * placeholder image, hidden titles and a play icon. performUpdate, called with the running
 * PlayerService, fills in the current station's title and song name, then loads that station's
 * artwork. The artwork goes through Picasso, then Palette, then the private update helper, and
 * only update pushes the prepared RemoteViews, so the text and buttons set earlier reach the
 * widget only when the load succeeds or fails. linkButtons wires the same click targets on both
 * paths, and image size and corner radius are read once into static fields.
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

public class AppWidgetClassic extends BaseAppWidget {
    public static final String NAME = "app_widget_classic";

    private static AppWidgetClassic mInstance;

    private static int imageSize;

    private static float cardRadius;

    /** Picasso holds targets weakly: this keeps the artwork load's target until it answers. */
    private Target target;

    /**
     * Lazily creates the single instance; synchronized so two callers racing on first use cannot
     * build two.
     */
    public static synchronized AppWidgetClassic getInstance() {
        if (mInstance == null) {
            mInstance = new AppWidgetClassic();
        }
        return mInstance;
    }

    @Override
    protected void defaultAppWidget(final Context context, final int[] appWidgetIds) {
        // A new RemoteViews is built on every call, so nothing set by an earlier update carries
        // into this view object.
        final RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.app_widget_classic);


        // INVISIBLE rather than GONE keeps the titles' space in the layout while nothing is
        // loaded.
        appWidgetView.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        appWidgetView.setImageViewResource(R.id.image, R.drawable.placeholder_song_night);
        // Buttons are bitmaps of tinted vector drawables at scale 1f, in the same primary text
        // color that performUpdate uses, so the idle and live states match.
        appWidgetView.setImageViewBitmap(R.id.button_next, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(context, R.drawable.ic_skip_next, MaterialValueHelper.getPrimaryTextColor(context, false)), 1f));
        appWidgetView.setImageViewBitmap(R.id.button_prev, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(context,  R.drawable.ic_skip_previous, MaterialValueHelper.getPrimaryTextColor(context, false)), 1f));
        appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(context, R.drawable.ic_play, MaterialValueHelper.getPrimaryTextColor(context, false)), 1f));

        // linkButtons must run before pushUpdate, because the click intents are part of the views
        // being pushed.
        linkButtons(context, appWidgetView);
        pushUpdate(context, appWidgetIds, appWidgetView);
    }

    @Override
    public void performUpdate(final PlayerService service, final int[] appWidgetIds) {
        final RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), R.layout.app_widget_classic);

        // Precondition: Setting.playPos must be a valid index into arrayList_play, both here and
        // in the artwork load below.
        if(Setting.arrayList_play.size()!=0){
            appWidgetView.setViewVisibility(R.id.media_titles, View.VISIBLE);
            appWidgetView.setTextViewText(R.id.title, Setting.arrayList_play.get(Setting.playPos).getTitle());
            appWidgetView.setTextViewText(R.id.text, Setting.songName);
        }else{
            appWidgetView.setViewVisibility(R.id.media_titles, View.GONE);
        }

        // The placeholder stays only until update sets the rounded artwork on the same view.
        appWidgetView.setImageViewResource(R.id.image, R.drawable.placeholder_song_night);

        // The playing state is read now for this icon and read again in update, since the load may
        // finish after playback has changed.
        final boolean isPlaying = PlayerService.getIsPlayling();

        appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play, MaterialValueHelper.getPrimaryTextColor(service, false)), 1f));
        appWidgetView.setImageViewBitmap(R.id.button_next, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service,  R.drawable.ic_skip_next, MaterialValueHelper.getPrimaryTextColor(service, false)), 1f));
        appWidgetView.setImageViewBitmap(R.id.button_prev, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service,  R.drawable.ic_skip_previous, MaterialValueHelper.getPrimaryTextColor(service, false)), 1f));

        linkButtons(service, appWidgetView);

        // A value of 0 means the dimension has not been read yet; after the first call the static
        // value is reused.
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
        }
        if (cardRadius == 0) {
            cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        // The callbacks below use the application context for colors and for pushUpdate.
        final Context appContext = service.getApplicationContext();

        // Picasso requires into() to be called on the main thread, so the whole load is posted
        // there.
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty play list has no artwork to load: the widget keeps its look.
                if (Setting.arrayList_play.isEmpty()) {
                    return;
                }
                // centerCrop with resize fills an imageSize by imageSize square and trims the
                // longer side of the thumbnail.
                Picasso.get()
                        .load(Setting.arrayList_play.get(Setting.playPos).getImage_thumb())
                        .centerCrop()
                        .resize(imageSize, imageSize)
                        .into(target = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Palette works asynchronously, and update runs only once its
                                // swatches are ready.
                                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        final Bitmap image = bitmap;
                                        // Fallback chain: the vibrant swatch, else the muted
                                        // swatch, else the secondary text color. For example, a
                                        // grey image with a muted swatch but no vibrant one takes
                                        // the muted color.
                                        int bgColor = palette.getVibrantColor(palette.getMutedColor(MaterialValueHelper.getSecondaryTextColor(appContext, true)));
                                        update(image, bgColor);
                                    }
                                });
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                // On failure update still runs, with a null bitmap and the plain
                                // fallback color, so the titles and buttons prepared above are
                                // pushed anyway.
                                update(null, MaterialValueHelper.getSecondaryTextColor(appContext, true));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }

                            private void update(Bitmap bitmap, int bgColor) {
                                // The playing state is re-read at callback time, replacing the
                                // icon chosen before the load.
                                final int playPauseRes = PlayerService.getIsPlayling() ? R.drawable.ic_pause : R.drawable.ic_play;
                                appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service, playPauseRes, MaterialValueHelper.getPrimaryTextColor(service, false)), 1f));
                                appWidgetView.setImageViewBitmap(R.id.button_next, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service,  R.drawable.ic_skip_next, MaterialValueHelper.getPrimaryTextColor(service, false)), 1f));
                                appWidgetView.setImageViewBitmap(R.id.button_prev, createBitmap(OnlineRadioUtil.getTintedVectorDrawable(service,  R.drawable.ic_skip_previous, MaterialValueHelper.getPrimaryTextColor(service, false)), 1f));

                                // getAlbumArtDrawable receives the loaded bitmap, or null after a
                                // failure, and the result is rounded at imageSize with cardRadius
                                // given for two of its four corner arguments.
                                bitmap = createRoundedBitmap(getAlbumArtDrawable(service.getResources(), bitmap), imageSize, imageSize, cardRadius, 0, cardRadius, 0);
                                appWidgetView.setImageViewBitmap(R.id.image, bitmap);

                                // Paints the card background in the palette-derived color.
                                appWidgetView.setInt(R.id.content, "setBackgroundColor", bgColor);

                                // This is the only push in performUpdate, so everything set on
                                // appWidgetView above reaches the widget here.
                                pushUpdate(appContext, appWidgetIds, appWidgetView);
                            }
                        });
            }
        });

    }

    /**
     * The image and the titles open SplashActivity, and the three buttons send action strings to
     * PlayerService through buildPendingIntent.
     */
    private void linkButtons(final Context context, final RemoteViews views) {
        final ComponentName serviceName = new ComponentName(context, PlayerService.class);

        Intent action = new Intent(context,  SplashActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP brings
        // back an existing SplashActivity instead of stacking another.
        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, action, 0);
        views.setOnClickPendingIntent(R.id.image, pendingIntent);
        views.setOnClickPendingIntent(R.id.media_titles, pendingIntent);

        // PlayerService tells the buttons apart only by these action strings, so they must match
        // what the service handles.
        views.setOnClickPendingIntent(R.id.button_prev, buildPendingIntent(context, "action.ACTION_PREVIOUS", serviceName));
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildPendingIntent(context, "action.ACTION_TOGGLE_W", serviceName));
        views.setOnClickPendingIntent(R.id.button_next, buildPendingIntent(context, "action.ACTION_NEXT", serviceName));
    }
}
