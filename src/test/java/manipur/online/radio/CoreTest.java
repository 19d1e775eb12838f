/*
 * Robolectric tests of the Methods helpers, the JSON post path and BlurImage. Requests built by
 * getAPIRequest are posted to the test server and their ONLINE_RADIO rows are read back, and a
 * failed post is shown to end LoadSongs with "0". Encryption, the interstitial click counter, time
 * and percentage conversions and blur smoothing are checked with fixed numbers. One shared Methods
 * instance is built on a bare Activity. The failed-post test restores SERVER_URL in a finally
 * block, and the interstitial test turns isInterAd off at its end.
 */
package manipur.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.asyncTask.LoadSongs;
import manipur.online.radio.interfaces.SongsListener;
import manipur.online.radio.item.ItemSong;
import manipur.online.radio.view.BlurImage;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private final Methods methods = new Methods(Robolectric.setupActivity(Activity.class));

    /**
     * Builds a page-1 request with the search text and category id in their positional slots,
     * posts it, and returns the ONLINE_RADIO array of the answer.
     */
    private JSONArray post(String method, String search, String catID) throws Exception {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL, methods.getAPIRequest(method, 1, "", "", search, "",
                catID, "", "", "", "", "", "", "", "", "", "", null));
        return new JSONObject(json).getJSONArray("ONLINE_RADIO");
    }

    /**
     * Collects one string field from every row, in row order.
     */
    private static List<String> values(JSONArray rows, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i).getString(key));
        }
        return out;
    }

    @Test
    public void requestIsDecodedByTheServer() throws Exception {
        TestSupport.startServer();
        // search text as SearchActivity sends it; the category id goes out under "cid" for cat_songs
        JSONArray found = post("song_search", "Night Drive".replace(" ", "%20"), "");
        // The %20-encoded search matches exactly one title.
        assertEquals(Arrays.asList("Night Drive"), values(found, "title"));
        JSONArray cat = post("cat_songs", "", "2");
        // Both category rows carry cid 2.
        assertEquals(Arrays.asList("2", "2"), values(cat, "cid"));
        assertTrue(values(cat, "title").containsAll(Arrays.asList("Pena Folk", "Village Songs")));
    }

    @Test
    public void failedPostEndsLoadSongsWithZero() {
        // The server URL is restored in finally so later tests reach the test server again. Port 1
        // on localhost gives a failed connection.
        String saved = Setting.SERVER_URL;
        Setting.SERVER_URL = "http://127.0.0.1:1/api.php";
        String[] result = new String[1];
        try {
            new LoadSongs(new SongsListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList) {
                    result[0] = success;
                }
            }, methods.getAPIRequest("latest", 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
            TestSupport.waitFor(() -> result[0] != null);
        } finally {
            Setting.SERVER_URL = saved;
        }
        // A failed post still calls onEnd, with success "0".
        assertEquals("0", result[0]);
    }

    @Test
    public void encryptRoundTrip() {
        // The stored form differs from the plain text.
        String stored = methods.encrypt("user@example.com");
        assertNotEquals("user@example.com", stored);
        // A second Methods instance decrypts it. An empty string, and text that is not in the
        // stored form, both decrypt to "".
        assertEquals("user@example.com", new Methods(Robolectric.setupActivity(Activity.class), false).decrypt(stored));
        assertEquals("", methods.decrypt(""));
        assertEquals("", methods.decrypt("not encrypted"));
    }

    @Test
    public void interstitialEveryNthClickThenOnClick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Integer> clicks = new ArrayList<>();
        // The listener records the position of each forwarded click.
        Methods m = new Methods(activity, (position, type) -> clicks.add(position));

        // With interstitials off, the click is forwarded at once and no dialog is created.
        Setting.isInterAd = false;
        m.showInter(7, "lat");
        assertEquals(Arrays.asList(7), clicks);
        assertNull(ShadowDialog.getLatestDialog());

        Setting.isInterAd = true;
        Setting.interstitialAdShow = 3;
        // the counter is shared by all screens: click until the first ad, then count a full round
        int n = 0;
        // At most 3 clicks are needed to reach the first ad at an interval of 3.
        while (ShadowDialog.getLatestDialog() == null && n++ < 3) {
            m.showInter(n, "");
        }
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        assertFalse(first.isShowing());
        clicks.clear();
        // After the first ad, two clicks add no dialog and the third creates a new one, so an ad
        // comes every third click.
        m.showInter(1, "");
        m.showInter(2, "");
        assertEquals(first, ShadowDialog.getLatestDialog());
        m.showInter(3, "");
        assertNotEquals(first, ShadowDialog.getLatestDialog());
        // Every click is forwarded, including the one that brought an ad.
        assertEquals(Arrays.asList(1, 2, 3), clicks);
        Setting.isInterAd = false;
    }

    @Test
    public void timesAndPercentages() {
        // "1:30" is 90 minutes = 5,400,000 ms, and "0:1" is 60,000 ms.
        assertEquals(90 * 60 * 1000L, Methods.convert_long("1:30"));
        assertEquals(60 * 1000L, Methods.convert_long("0:1"));
        // 65,000 ms formats as "01:05". Past an hour an hour field is added: 3,665,000 ms is
        // "1:01:05".
        assertEquals("01:05", methods.milliSecondsToTimer(65_000, 200_000));
        assertEquals("1:01:05", methods.milliSecondsToTimer(3_665_000, 4_000_000));
        // 30,000 of 120,000 is 25 percent. A zero total gives 0.
        assertEquals(25, methods.getProgressPercentage(30_000, 120_000));
        assertEquals(0, methods.getProgressPercentage(30_000, 0));
        // 25 percent of 120,000 ms maps back to 30,000 ms.
        assertEquals(30_000, methods.getSeekFromPercentage(25, 120_000));
    }

    /**
     * The variance of the red channel. For the black and white image every value is 0 or 255, in
     * equal numbers, giving 255²/4 = 16,256.25.
     */
    private static double variance(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        double sum = 0, sq = 0;
        for (int c : p) {
            sum += Color.red(c);
            sq += Color.red(c) * Color.red(c);
        }
        return sq / p.length - (sum / p.length) * (sum / p.length);
    }

    @Test
    public void blurSmoothsPixels() {
        Bitmap stripes = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // Two-by-two blocks alternate black and white in a checkerboard.
                stripes.setPixel(x, y, (x / 2 + y / 2) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        // A scale of 1 keeps the 40 px width, and radius 5 averages over an 11-pixel window.
        Bitmap blurred = BlurImage.fastblur(stripes, 1f, 5);
        assertEquals(40, blurred.getWidth());
        // After blurring, the variance must fall below a twentieth of the original.
        assertTrue(variance(blurred) < variance(stripes) / 20);
        // A scale of 0.5 halves 40 to 20.
        assertEquals(20, BlurImage.fastblur(stripes, 0.5f, 5).getWidth());
    }
}
