/*
 * Loads FAQ entries in the background: it posts the caller's request body to Setting.SERVER_URL,
 * turns each ONLINE_RADIO entry without a success key into an ItemFAQ in server order, and records
 * status and message from an entry that has one. onStart fires before the request and onEnd after
 * it with "1" or "0", the status, the message and the list.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import java.util.ArrayList;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.FAQListener;
import manipur.online.radio.item.ItemFAQ;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadFAQ extends AsyncTask<String, String, String> {

    private final ArrayList<ItemFAQ> arrayList = new ArrayList<>();
    /**
     * Stays "0" unless an entry with success is read.
     */
    private String verifyStatus = "0";
    private String message = "";
    private final FAQListener faqListener;
    private final RequestBody requestBody;

    public LoadFAQ(FAQListener faqListener, RequestBody requestBody) {
        this.faqListener = faqListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        faqListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject mainJson = new JSONObject(json);

            // getJSONArray throws when ONLINE_RADIO is absent or not an array, so that case
            // returns "0".
            JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject innerObj = jsonArray.getJSONObject(i);

                if (!innerObj.has("success")) {

                    String id = innerObj.getString("id");
                    String name = innerObj.getString("name");
                    String description = innerObj.getString("description");

                    ItemFAQ objItem = new ItemFAQ(id, name, description);
                    arrayList.add(objItem);

                } else {
                    verifyStatus = innerObj.getString("success");
                    message = innerObj.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // The list still holds any items parsed before the error and is passed to onEnd with
            // "0".
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        faqListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
