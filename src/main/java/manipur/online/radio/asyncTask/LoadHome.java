/*
 * Loads the home screen data in the background from one POST of the caller's body to
 * Setting.SERVER_URL. The ONLINE_RADIO value must be an object holding three arrays: home_banner,
 * whose entries each become an ItemHomeBanner with its own nested song list, then latest and
 * most_view, which become flat ItemSong lists. The arrays are read in that order and the first
 * error anywhere makes the task return "0" without reading the rest. onStart runs before the
 * request; onEnd receives the result code and all three lists, which may be partly filled after a
 * failure.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import java.util.ArrayList;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.HomeListener;
import manipur.online.radio.item.ItemHomeBanner;
import manipur.online.radio.item.ItemSong;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadHome extends AsyncTask<String, String, String> {

    /**
     * Filled only in doInBackground and read in onPostExecute; AsyncTask orders these two steps,
     * so no locking is needed.
     */
    private final ArrayList<ItemHomeBanner> arrayListBanner = new ArrayList<>();
    private final ArrayList<ItemSong> arrayList_latest = new ArrayList<>();
    private final ArrayList<ItemSong> arrayList_most = new ArrayList<>();
    private final HomeListener homeListener;
    private final RequestBody requestBody;

    public LoadHome(HomeListener homeListener, RequestBody requestBody) {
        this.homeListener = homeListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        homeListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // This blocking request runs on the background thread, never on the UI thread.
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject mainJson = new JSONObject(json);

            // getJSONObject: here ONLINE_RADIO must be an object, so an array there fails with
            // "0".
            JSONObject jsonObject = mainJson.getJSONObject("ONLINE_RADIO");

            JSONArray banner_array = jsonObject.getJSONArray("home_banner");
            for (int i = 0; i < banner_array.length(); i++) {
                // This inner catch also returns "0" for the whole task, so one malformed banner
                // stops latest and most_view from being read; banners before it stay in the list.
                try {
                    JSONObject object = banner_array.getJSONObject(i);
                    String bid = object.getString("bid");
                    String banner_title = object.getString("banner_title");
                    String banner_sort_info = object.getString("banner_sort_info");
                    String banner_image = object.getString("banner_image");
                    // Kept as the server's string; it is not derived from the size of songs_list.
                    String total_songs = object.getString("total_songs");

                    // A fresh list per banner, so songs never carry over from one banner into the
                    // next.
                    ArrayList<ItemSong> songList = new ArrayList<>();
                    JSONArray songlist_array = object.getJSONArray("songs_list");
                    for (int j = 0; j < songlist_array.length(); j++) {
                        // Each song object must carry all fourteen keys read below; any absent one
                        // throws JSONException.
                        JSONObject objSong = songlist_array.getJSONObject(j);
                        String id = objSong.getString("id");
                        String cat_id = objSong.getString("cat_id");
                        String songTitle = objSong.getString("title");
                        String songArtist = objSong.getString("radio_id");
                        String songUrl = objSong.getString("url");
                        String is_premium = objSong.getString("is_premium");
                        String total_views = objSong.getString("total_views");
                        String total_rate = objSong.getString("total_rate");

                        String AVG_RATE = objSong.getString("rate_avg");
                        String img_big = objSong.getString("image");
                        String img_thumb = objSong.getString("image_thumb");

                        String category_id = objSong.getString("cid");
                        String category_name = objSong.getString("category_name");
                        String category_image = objSong.getString("category_image");

                        // Argument order must match the ItemSong constructor; every value stays
                        // the raw string from the server.
                        ItemSong item = new ItemSong(id, cat_id, songTitle, songArtist, songUrl, is_premium, total_views, total_rate,
                                AVG_RATE, img_big, img_thumb, category_id, category_name, category_image);
                        songList.add(item);
                    }
                    // The constructor takes banner_image before banner_sort_info, the reverse of
                    // the order they were read above.
                    ItemHomeBanner objItem = new ItemHomeBanner(bid, banner_title, banner_image, banner_sort_info, total_songs, songList);
                    arrayListBanner.add(objItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "0";
                }
            }

            try {
                // A missing latest key throws here and returns "0", with the banner list already
                // filled.
                JSONArray latest_array = jsonObject.getJSONArray("latest");
                for (int i = 0; i < latest_array.length(); i++) {
                    JSONObject objSong = latest_array.getJSONObject(i);
                    String id = objSong.getString("id");
                    String cat_id = objSong.getString("cat_id");
                    String songTitle = objSong.getString("title");
                    String songArtist = objSong.getString("radio_id");
                    String songUrl = objSong.getString("url");
                    String is_premium = objSong.getString("is_premium");
                    String total_views = objSong.getString("total_views");
                    String total_rate = objSong.getString("total_rate");

                    String AVG_RATE = objSong.getString("rate_avg");
                    String img_big = objSong.getString("image");
                    String img_thumb = objSong.getString("image_thumb");

                    String category_id = objSong.getString("cid");
                    String category_name = objSong.getString("category_name");
                    String category_image = objSong.getString("category_image");

                    ItemSong item = new ItemSong(id, cat_id, songTitle, songArtist, songUrl, is_premium, total_views, total_rate,
                            AVG_RATE, img_big, img_thumb, category_id, category_name, category_image);
                    arrayList_latest.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }

            try {
                // Read last; a failure here still leaves banners and latest items in their lists.
                JSONArray most_view = jsonObject.getJSONArray("most_view");
                for (int i = 0; i < most_view.length(); i++) {
                    JSONObject objSongView = most_view.getJSONObject(i);
                    String id = objSongView.getString("id");
                    String cat_id = objSongView.getString("cat_id");
                    String songTitle = objSongView.getString("title");
                    String songArtist = objSongView.getString("radio_id");
                    String songUrl = objSongView.getString("url");
                    String is_premium = objSongView.getString("is_premium");
                    String total_views = objSongView.getString("total_views");
                    String total_rate = objSongView.getString("total_rate");

                    String AVG_RATE = objSongView.getString("rate_avg");
                    String img_big = objSongView.getString("image");
                    String img_thumb = objSongView.getString("image_thumb");

                    String category_id = objSongView.getString("cid");
                    String category_name = objSongView.getString("category_name");
                    String category_image = objSongView.getString("category_image");

                    ItemSong item = new ItemSong(id, cat_id, songTitle, songArtist, songUrl, is_premium, total_views, total_rate,
                            AVG_RATE, img_big, img_thumb, category_id, category_name, category_image);
                    arrayList_most.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
            // "1" only when all three arrays parsed without error, even if some of them are empty.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the request fails or the body is not JSON with an ONLINE_RADIO object
            // holding home_banner; all lists are empty in that case.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // onEnd receives the lists even for "0", so the result code must be checked before showing
        // them.
        homeListener.onEnd(s, arrayListBanner, arrayList_latest, arrayList_most);
        super.onPostExecute(s);
    }
}
