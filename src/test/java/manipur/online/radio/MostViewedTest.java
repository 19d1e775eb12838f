/*
 * Drives MostActivity under Robolectric against local HTTP servers. One test loads a later page of
 * the most-viewed list from a one-station server and checks the row it adds. The other opens the
 * screen offline, then retries once the network is back. setUp starts the shared test server and
 * turns off both ad kinds before any screen is built. Each screen must pass TestSupport.passCheck
 * before it loads data, and global state changed by a test, such as SERVER_URL and the active
 * network, is put back.
 */
package manipur.online.radio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;

import manipur.online.radio.Activity.MostActivity;
import manipur.online.radio.SharedPref.Setting;

/** The most-viewed screen's paging and retry, each shown through the screen as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class MostViewedTest {

    @Before
    public void setUp() {
        // TestSupport's server and Picasso set-up come first, so a screen built afterwards finds
        // them ready.
        TestSupport.startServer();
        TestSupport.setUpPicasso();
        // The ad flags are static and outlast a test, so they are cleared before every test and no
        // screen starts with ads switched on.
        Setting.isNativeAd = false;
        Setting.isInterAd = false;
    }

    private static MostActivity most() {
        // setup() runs create, start and resume, and the idle afterwards lets work posted during
        // them run before the screen is returned.
        MostActivity a = Robolectric.buildActivity(MostActivity.class).setup().get();
        TestSupport.idle();
        return a;
    }

    private static RecyclerView list(MostActivity a) {
        return a.findViewById(R.id.recycler);
    }

    @Test
    public void mostViewedShowsItsSixthAndLastPage() throws Exception {
        MostActivity a = most();
        TestSupport.passCheck(a);
        // The first load fills the list with 11 rows, and the later page is only requested once
        // this count is reached.
        TestSupport.waitFor(() -> TestSupport.count(a) == 11);
        // A server whose most-viewed list is long: every page answers one more station.
        JSONObject row = new JSONObject();
        String image = TestSupport.startServer().getBaseUrl() + "image/6.png";
        for (String key : "id cat_id radio_id url total_views total_rate rate_avg cid category_name".split(" ")) {
            row.put(key, "6");
        }
        row.put("title", "Sixth Page").put("is_premium", "free").put("image", image).put("image_thumb", image).put("category_image", image);
        byte[] body = new JSONObject().put("ONLINE_RADIO", new JSONArray().put(row)).toString().getBytes(UTF_8);
        // Port 0 lets the system pick a free port, which is read back below to build the API URL.
        HttpServer longList = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        longList.createContext("/", exchange -> {
            // The whole request body is read before the answer is written.
            while (exchange.getRequestBody().read() >= 0) {
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        longList.start();
        // The old URL is kept so the finally block can restore it for later tests, even when the
        // wait fails.
        String server = Setting.SERVER_URL;
        Setting.SERVER_URL = "http://127.0.0.1:" + longList.getAddress().getPort() + "/api.php";
        boolean[] refreshed = {false};
        // onChanged fires when the adapter reports its data changed, and the test takes that as
        // the sign that the page arrived.
        list(a).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        try {
            // pages 2 to 5 were shown by scrolling; the scroll now asks for page 6
            ReflectionHelpers.setField(a, "page_home", 6);
            // The fields are set by reflection, and the passCheck that follows is what sends the
            // page request to the one-station server.
            ReflectionHelpers.setField(a, "isScroll_home", true);
            TestSupport.passCheck(a);
            TestSupport.waitFor(() -> refreshed[0]);
        } finally {
            Setting.SERVER_URL = server;
            longList.stop(0);
        }
        // Scrolling and then idling lays out position 10; without it,
        // findViewHolderForAdapterPosition can return null.
        list(a).scrollToPosition(10);
        TestSupport.idle();
        View sixth = list(a).findViewHolderForAdapterPosition(10).itemView;
        assertEquals("Sixth Page", ((TextView) sixth.findViewById(R.id.tv_recent_song)).getText().toString());
        // isOver_home being true shows the screen marked the list as ended after this page.
        assertTrue(ReflectionHelpers.<Boolean>getField(a, "isOver_home"));
    }

    @Test
    public void mostViewedRetryAfterAnErrorShowsTheList() {
        // The original NetworkInfo is kept so the connection can be restored after the offline
        // start.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MostActivity a = most();
        // With no active network, the load ends on the empty frame instead of the list.
        TestSupport.passCheck(a);
        View empty = a.findViewById(R.id.fl_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list(a).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // the retry button's loadData, once the licence holds
        TestSupport.passCheck(a);
        // Back online, the list returns with the same 11 rows as in the paging test, and the empty
        // frame is hidden.
        TestSupport.waitFor(() -> TestSupport.count(a) == 11);
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
