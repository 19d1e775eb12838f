package manipur.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantevik.lic.AsyncTask.LoadTask;
import com.lantevik.lic.Code.Code;
import com.lantevik.lic.Listener.Listener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manipur.online.radio.Methods.Methods;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.asyncTask.GetRating;
import manipur.online.radio.asyncTask.LoadAbout;
import manipur.online.radio.asyncTask.LoadFAQ;
import manipur.online.radio.asyncTask.LoadHome;
import manipur.online.radio.asyncTask.LoadLanguage;
import manipur.online.radio.asyncTask.LoadRating;
import manipur.online.radio.asyncTask.LoadSongs;
import manipur.online.radio.interfaces.AboutListener;
import manipur.online.radio.interfaces.FAQListener;
import manipur.online.radio.interfaces.HomeListener;
import manipur.online.radio.interfaces.LanListener;
import manipur.online.radio.interfaces.RatingListener;
import manipur.online.radio.interfaces.SongsListener;
import manipur.online.radio.item.ItemFAQ;
import manipur.online.radio.item.ItemHomeBanner;
import manipur.online.radio.item.ItemLan;
import manipur.online.radio.item.ItemSong;
import okhttp3.RequestBody;

/** The app's loaders against the server stand-in (stubs/java/stubs/server/radio.json). */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Methods methods;

    @Before
    public void setUp() {
        TestSupport.startServer();
        methods = new Methods(app);
    }

    private RequestBody request(String method, int page, String device, String song, String search, String id, String rate) {
        return methods.getAPIRequest(method, page, device, song, search, "", id, "", "", "", rate, "", "", "", "", "", "", null);
    }

    /** Runs LoadSongs as the list screens do; returns {success, verifyStatus, rows}. */
    private Object[] songs(RequestBody body) {
        Object[] out = new Object[3];
        new LoadSongs(new SongsListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList) {
                out[1] = verifyStatus;
                out[2] = arrayList;
                out[0] = success;
            }
        }, body).execute();
        TestSupport.waitFor(() -> out[0] != null);
        return out;
    }

    private static List<String> titles(Object[] result) {
        List<String> out = new ArrayList<>();
        for (ItemSong s : (ArrayList<ItemSong>) result[2]) {
            out.add(s.getTitle());
        }
        return out;
    }

    private int[] rate(RequestBody body, boolean read) {
        int[] out = {-1, -1};
        RatingListener listener = new RatingListener() {
            @Override
            public void onEnd(String success, String verifyStatus, String message, int rate) {
                out[1] = rate;
                out[0] = success.equals("1") && verifyStatus.equals("1") ? 1 : 0;
            }

            @Override
            public void onStart() {
            }
        };
        if (read) {
            new GetRating(listener, body).execute();
        } else {
            new LoadRating(listener, body).execute();
        }
        TestSupport.waitFor(() -> out[0] != -1);
        return out;
    }

    @Test
    public void homeHasBannerLatestAndMostViewed() {
        Object[] home = new Object[4];
        new LoadHome(new HomeListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<ItemHomeBanner> banners,
                              ArrayList<ItemSong> latest, ArrayList<ItemSong> most) {
                home[1] = banners;
                home[2] = latest;
                home[3] = most;
                home[0] = success;
            }
        }, request("home", 0, "", "", "", "", "")).execute();
        TestSupport.waitFor(() -> home[0] != null);
        assertEquals("1", home[0]);
        ItemHomeBanner banner = ((List<ItemHomeBanner>) home[1]).get(0);
        assertEquals("Top Picks", banner.getTitle());
        assertEquals("3", banner.getTotalSong());
        assertEquals("Loktak Waves", banner.getArrayListSongs().get(0).getTitle());
        List<ItemSong> latest = (List<ItemSong>) home[2];
        assertEquals(10, latest.size());
        assertEquals("News Hour", latest.get(0).getTitle());
        ItemSong top = ((List<ItemSong>) home[3]).get(0);
        assertEquals("540", top.getTotal_views());
        // URLs follow the address the app called
        String base = Setting.SERVER_URL.replace("api.php", "");
        assertEquals(base + "stream/2", top.getUrl_fm());
        assertEquals(base + "image/2.png", top.getImage());
    }

    @Test
    public void categoryPagesEndWithAnEmptyPage() {
        Object[] first = songs(request("cat_songs", 1, "", "", "", "1", ""));
        assertEquals("1", first[0]);
        assertEquals(10, titles(first).size());
        assertEquals(Arrays.asList("Night Drive"), titles(songs(request("cat_songs", 2, "", "", "", "1", ""))));
        Object[] past = songs(request("cat_songs", 3, "", "", "", "1", ""));
        assertEquals("1", past[0]);
        assertTrue(titles(past).isEmpty());
        // a missing category id is a status row, not a list
        assertEquals("0", songs(request("cat_songs", 1, "", "", "", "", ""))[1]);
    }

    @Test
    public void searchFindsTitleWithSpace() {
        // as SearchActivity sends it
        Object[] found = songs(request("song_search", 1, "", "", "hill top fm".replace(" ", "%20"), "", ""));
        assertEquals(Arrays.asList("Hill Top FM"), titles(found));
        assertTrue(titles(songs(request("song_search", 1, "", "", "no%20such", "", ""))).isEmpty());
    }

    @Test
    public void ratingChangesTheAverage() {
        assertEquals(0, rate(request("single_song_rate", 0, "device-a", "104", "", "", ""), true)[1]);
        assertEquals(5, rate(request("song_rating", 0, "device-a", "104", "", "", "5"), false)[1]);
        int[] second = rate(request("song_rating", 0, "device-b", "104", "", "", "2"), false);
        assertEquals(1, second[0]);
        assertEquals(4, second[1]);  // (5 + 2) / 2 rounded
        assertEquals(5, rate(request("single_song_rate", 0, "device-a", "104", "", "", ""), true)[1]);
        assertEquals(0, rate(request("song_rating", 0, "device-a", "104", "", "", "9"), false)[0]);
        ItemSong row = ((List<ItemSong>) songs(request("album_songs", 1, "", "", "", "2", ""))[2]).get(1);
        assertEquals("Last Bus", row.getTitle());
        assertEquals("4", row.getAverageRating());
        assertEquals("2", row.getTotalRate());
        assertTrue(row.getUrl_fm().endsWith("/song/104.wav"));
    }

    @Test
    public void languagesFaqAndAppDetails() throws Exception {
        List<String> names = new ArrayList<>();
        String[] done = new String[3];
        new LoadLanguage(new LanListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLan> list) {
                list.forEach(l -> names.add(l.getLanguage_name()));
                done[0] = success;
            }
        }, request("lan_list", 1, "", "", "", "", "")).execute();
        new LoadFAQ(new FAQListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemFAQ> list) {
                list.forEach(f -> names.add(f.getName()));
                done[1] = success;
            }
        }, request("faq_list", 0, "", "", "", "", "")).execute();
        TestSupport.waitFor(() -> done[0] != null && done[1] != null);
        assertEquals(5, names.size());
        assertTrue(names.containsAll(Arrays.asList("Manipuri", "English", "Can I record a stream?")));

        // LoadAbout fills the static Setting fields; they are put back afterwards for other tests
        Map<Field, Object> saved = new HashMap<>();
        for (Field f : Setting.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                saved.put(f, f.get(null));
            }
        }
        try {
            new LoadAbout(app, new AboutListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message) {
                    done[2] = success;
                }
            }).execute();
            TestSupport.waitFor(() -> done[2] != null);
            assertEquals("1", done[2]);
            assertEquals("Online Radio", Setting.appname);
            assertEquals("list_view", Setting.My_layut_type);
            assertTrue(Setting.isOn_Demando);
        } finally {
            for (Map.Entry<Field, Object> e : saved.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        }
    }

    @Test
    public void licenceCheckIsRefused() {
        String[] status = new String[2];
        List<Code> codes = new ArrayList<>();
        new LoadTask(app, new Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<Code> data) {
                codes.addAll(data);
                status[1] = verifyStatus;
                status[0] = success;
            }
        }, "any-key").execute();
        TestSupport.waitFor(() -> status[0] != null);
        assertEquals("1", status[0]);
        assertEquals("-1", status[1]);
        assertTrue(codes.isEmpty());
    }
}
