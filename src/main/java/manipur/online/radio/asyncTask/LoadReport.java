/*
 * Submits a text off the UI thread: onPreExecute calls onStart, doInBackground posts the body and
 * reads success and msg from the ONLINE_RADIO rows, and onPostExecute passes the result code,
 * status and message to the listener.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.SuccessListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a text (song report, suggestion or feedback) and hands back the server's status and message.
 */
public class LoadReport extends AsyncTask<String, String, String> {

    private final SuccessListener successListener;
    private final RequestBody requestBody;
    private String verifyStatus = "0";
    /**
     * The defaults reach onEnd when the array is empty or the request fails before any row is
     * read.
     */
    private String message = "";

    public LoadReport(SuccessListener successListener, RequestBody requestBody) {
        this.successListener = successListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        successListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONArray jsonArray = new JSONObject(json).getJSONArray("ONLINE_RADIO");
            // Every row must have both success and msg; the last row's values are the ones
            // reported.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                verifyStatus = objJson.getString("success");
                message = objJson.getString("msg");
            }
            // "1" only says the response parsed; whether the server accepted the text is in
            // verifyStatus.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // The listener must tell s, the network or parse outcome, apart from verifyStatus, the
        // server's answer.
        successListener.onEnd(s, verifyStatus, message);
        super.onPostExecute(s);
    }
}
