/*
 * Loads categories in three steps: onPreExecute calls onStart, doInBackground posts the body and
 * sorts the ONLINE_RADIO rows into categories or a status row, and onPostExecute calls onEnd on
 * the UI thread. verifyStatus, message and the list are written only in the background step and
 * read only in onPostExecute, which runs after it.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import java.util.ArrayList;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.CatListener;
import manipur.online.radio.item.ItemCat;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the request body to the server and hands parsed category rows to the listener on the UI
 * thread.
 */
public class LoadCat extends AsyncTask<String, String, String> {

    private final CatListener catListener;
    private final RequestBody requestBody;
    /**
     * Passed to the listener as it is, so a later change to it by the caller changes this list.
     */
    private final ArrayList<ItemCat> arrayList = new ArrayList<>();
    /**
     * Stays "0" unless a status row arrives, so a plain list of categories reports status "0" even
     * when s is "1".
     */
    private String verifyStatus = "0";
    private String message = "";

    public LoadCat(CatListener catListener, RequestBody requestBody) {
        this.catListener = catListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        catListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // A status row carries "success" instead of category fields.
                if (!objJson.has("success")) {
                    // All five fields are required; a missing one throws, the catch returns "0",
                    // and any earlier categories stay in the list.
                    arrayList.add(new ItemCat(objJson.getString("cid"), objJson.getString("category_name"),
                            objJson.getString("category_image"), objJson.getString("category_image_thumb"),
                            objJson.getString("category_total")));
                } else {
                    verifyStatus = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only from the catch, because a full parse returns "1" above.
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        catListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
