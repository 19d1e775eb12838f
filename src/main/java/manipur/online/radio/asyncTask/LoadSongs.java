/*
 * Posts the request body to Setting.SERVER_URL in the background, turns each ONLINE_RADIO entry of
 * the reply into an ItemSong and reports to a SongsListener. onStart runs on the UI thread before
 * the request, and onEnd runs there afterwards with "1" on a full parse or "0" after a caught
 * exception.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import java.util.ArrayList;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.SongsListener;
import manipur.online.radio.item.ItemSong;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadSongs extends AsyncTask<String, String, String> {

    private final ArrayList<ItemSong> arrayList;
    private final SongsListener songsListener;
    /**
     * Default to "0" and empty; only a success entry overwrites them, the last such entry winning.
     */
    private String verifyStatus = "0";
    private String message = "";
    private final RequestBody requestBody;

    public LoadSongs(SongsListener songsListener, RequestBody requestBody) {
        this.songsListener = songsListener;
        this.arrayList = new ArrayList<>();
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        songsListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // The request sits outside the try, so an exception thrown by the post itself is not
        // caught here; only parsing failures become "0".
        String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
        try {
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);
                // All fourteen keys must be present; one missing key throws, stops the loop and
                // returns "0", while songs added before it stay in the list.
                if (!objJson.has("success")) {
                    String id = objJson.getString("id");
                    String cat_id = objJson.getString("cat_id");
                    String title = objJson.getString("title");
                    String radio_id = objJson.getString("radio_id");
                    String url = objJson.getString("url");
                    String is_premium = objJson.getString("is_premium");
                    String total_views = objJson.getString("total_views");
                    String total_rate = objJson.getString("total_rate");
                    String rate_avg = objJson.getString("rate_avg");
                    String image = objJson.getString("image");
                    String image_thumb = objJson.getString("image_thumb");
                    String cid = objJson.getString("cid");
                    String category_name = objJson.getString("category_name");
                    String category_image = objJson.getString("category_image");
                    ItemSong objItem = new ItemSong(id, cat_id, title, radio_id, url, is_premium, total_views, total_rate, rate_avg, image, image_thumb, cid, category_name, category_image);
                    arrayList.add(objItem);

                } else {
                    // A success entry carries the server status and message instead of song data.
                    verifyStatus = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        songsListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
