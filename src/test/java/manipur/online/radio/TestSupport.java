package manipur.online.radio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.lic.Lantevik;
import com.lantevik.lic.Listener.InterClickListener;
import com.lantevik.lic.Serial.Serial;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import manipur.online.radio.SharedPref.Setting;
import stubs.server.RadioServer;

/** Starts the server stand-in once per JVM and points the app and its licence library at it. */
public final class TestSupport {

    private static RadioServer server;

    private TestSupport() {
    }

    public static synchronized RadioServer startServer() {
        if (server == null) {
            server = RadioServer.start(0);
        }
        Setting.SERVER_URL = server.getBaseUrl() + "api.php";
        Serial.EnvatoApi = server.getBaseUrl();
        return server;
    }

    /** Robolectric does not create manifest providers; Picasso.get() needs its own. */
    public static void setUpPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Lantevik.loadData refuses without a licence record: run the screen's own post-check callback. */
    public static void passCheck(Object screen) {
        Lantevik lantevik = ReflectionHelpers.getField(screen, "lantevik");
        ((InterClickListener) ReflectionHelpers.getField(lantevik, "interClickListener")).onClick("");
    }

    /** True once Picasso has delivered, loaded or failed, the load into the target a view keeps as its tag. */
    public static boolean imageDone(View holder) {
        // Picasso hands results to the main thread in batches 200 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return !ReflectionHelpers.<Map<?, ?>>getField(Picasso.get(), "targetToAction").containsKey(holder.getTag());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work runs on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException e) {
                // A row not laid out yet (the list still has pending updates): try again.
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The rows of the screen's R.id.recycler list, -1 before it has an adapter. */
    public static int count(Activity a) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The drawable resource an ImageView of the screen shows. */
    public static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The WCAG contrast of a colour against what the window draws just inside the view's top-left corner. */
    public static double contrast(int colour, View over) {
        View root = over.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        over.getLocationInWindow(at);
        return ColorUtils.calculateContrast(colour, shot.getPixel(at[0] + 1, at[1] + 1));
    }

    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
