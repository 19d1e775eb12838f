/*
 * Loads albums off the UI thread: onPreExecute calls onStart, doInBackground posts the body and
 * splits the ONLINE_RADIO rows into album items and a status row, and onPostExecute hands the
 * result code, status, message and list to the listener. The list is filled on the background
 * thread and read only after it finishes.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import java.util.ArrayList;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.AlbumsListener;
import manipur.online.radio.item.ItemAlbums;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the request body and parses the "ONLINE_RADIO" array into album rows for the listener.
 */
public class LoadAlbums extends AsyncTask<String, String, String> {

    private final AlbumsListener albumsListener;
    private final RequestBody requestBody;
    /**
     * This same list instance goes to the listener, so it holds exactly the rows parsed before any
     * failure.
     */
    private final ArrayList<ItemAlbums> arrayList = new ArrayList<>();
    private String verifyStatus = "0";
    private String message = "";

    public LoadAlbums(AlbumsListener albumsListener, RequestBody requestBody) {
        this.albumsListener = albumsListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        albumsListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONArray jsonArray = new JSONObject(json).getJSONArray("ONLINE_RADIO");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // A row with "success" is a status row; any other row is an album and must have
                // aid, album_name and album_image, or the parse fails.
                if (!objJson.has("success")) {
                    arrayList.add(new ItemAlbums(objJson.getString("aid"), objJson.getString("album_name"), objJson.getString("album_image")));
                } else {
                    verifyStatus = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            // "1" means the whole array parsed; an empty array also gives "1" with an empty list
            // and the default status "0".
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception, for example a missing field; albums parsed before that row
        // stay in the list.
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        albumsListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
