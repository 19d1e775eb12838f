/*
 * Posts the given request body to Setting.SERVER_URL in the background, turns each entry of the
 * ONLINE_RADIO array in the reply into an ItemLan, and reports to a LanListener. AsyncTask runs
 * onStart on the UI thread first, then the request and parse off it, then onEnd back on the UI
 * thread with the result flag, status, message and list.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import java.util.ArrayList;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.LanListener;
import manipur.online.radio.item.ItemLan;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLanguage extends AsyncTask<String, String, String> {

    private final LanListener lanListener;
    private final RequestBody requestBody;
    private final ArrayList<ItemLan> arrayList = new ArrayList<>();
    /**
     * These stay "0" and empty unless an entry carrying a success key appears; if several do, the
     * last one wins.
     */
    private String verifyStatus = "0";
    private String message = "";

    public LoadLanguage(LanListener lanListener, RequestBody requestBody) {
        this.lanListener = lanListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        lanListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);
                // An entry with a success key is a status record, not a language; e.g. [lang,
                // lang, {success, msg}] yields two items plus that status.
                if (!objJson.has("success")) {
                    String lid = objJson.getString("lid");
                    String language_name = objJson.getString("language_name");
                    String language_image = objJson.getString("language_image");
                    ItemLan objItem = new ItemLan(lid, language_name, language_image);
                    arrayList.add(objItem);
                } else {
                    verifyStatus = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a missing key, ends here; items parsed before it stay in the list
        // and still reach onEnd.
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        lanListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
