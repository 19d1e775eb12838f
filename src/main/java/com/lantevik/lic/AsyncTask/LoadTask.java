/*
 * Runs the licence check off the main thread and reports it to a Listener. onPreExecute calls
 * onStart, doInBackground posts the request and checks each returned entry against Serial, storing
 * matches in SaveData, and onPostExecute passes the outcome, status, message and matched codes to
 * onEnd.
 */
package com.lantevik.lic.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lantevik.lic.APIRequest.APIRequest;
import com.lantevik.lic.Code.Code;
import com.lantevik.lic.JSONParser.JSONParser;
import com.lantevik.lic.Listener.Listener;
import com.lantevik.lic.SaveData.SaveData;
import com.lantevik.lic.Serial.Serial;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadTask extends AsyncTask<String, String, String> {

    private Context context;
    /**
     * Starts at "0" and becomes "-1" on any failing entry; it is never set back, so one bad entry
     * marks the whole run even when others matched.
     */
    private String verifyStatus = "0";
    private String message = "";
    private String api_key = "";
    private ArrayList<Code> arrayList = new ArrayList<>();
    private SaveData saveData;
    private Listener listener;

    public LoadTask(Context context, Listener listener, String api_key) {
        this.context    = context;
        this.listener   = listener;
        this.api_key    = api_key;
        this.saveData   = new SaveData(context);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Serial.EnvatoApi + Serial.verified,
                    APIRequest.getAPIRequest("lantevik", api_key));
            JSONObject mainJson = new JSONObject(json);
            // Without a "lantevik" array nothing is checked or stored, verifyStatus stays "0" and
            // the task still returns "1".
            if (mainJson.has("lantevik")) {
                JSONArray jsonArray = mainJson.getJSONArray("lantevik");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    // An entry containing "success" is counted as an error rather than a licence
                    // record.
                    if (!objJson.has("success")) {
                            // A missing key makes getString throw, which ends in the catch and a
                            // "0" result.
                            String productID = objJson.getString("envato_product_id");
                            String purchase_code = objJson.getString("envato_purchase_code");
                            String apiKey = objJson.getString("envato_api_key");
                            String packageName = objJson.getString("package_name");

                        if (!Serial.productID.equals(productID)) {
                            verifyStatus = "-1";
                            message = "Error productID Restart Your App";
                        } else if (!Serial.applicationID.equals(packageName)) {
                            verifyStatus = "-1";
                            message = "Error ApplicationID Restart Your App";
                        } else {
                            Code code = new Code(productID, purchase_code, apiKey, packageName);
                            arrayList.add(code);
                            // Each matching entry overwrites the stored Code, so the last match is
                            // the one kept, and the first-run flag is cleared.
                            saveData.setApiKey(code);
                            saveData.setIsFirst(false);
                        }
                    } else {
                        verifyStatus = "-1";
                        message     = "Error";
                    }
                }
            }
            // "1" only means the reply was fetched and parsed; the licence outcome is in
            // verifyStatus and message.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
