/*
 * Sends a rating off the UI thread: onPreExecute calls onStart, doInBackground posts the body and
 * reads rate_success, msg and rate_avg from the ONLINE_RADIO rows, and onPostExecute returns them
 * to the listener. It shares RatingListener with GetRating, so the same callback receives either a
 * new average or an earlier rating.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.RatingListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts "song_rating" and hands back rate_success and the new average rating (rate_avg).
 */
public class LoadRating extends AsyncTask<String, String, String> {

    private final RatingListener ratingListener;
    private final RequestBody requestBody;
    private String verifyStatus = "0";
    private String message = "";
    /**
     * Stays 0 unless a row has rate_avg.
     */
    private int rate = 0;

    public LoadRating(RatingListener ratingListener, RequestBody requestBody) {
        this.ratingListener = ratingListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        ratingListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONArray jsonArray = new JSONObject(json).getJSONArray("ONLINE_RADIO");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // A row without rate_success counts as status "0", but msg is still required;
                // without it the task ends with "0".
                verifyStatus = objJson.has("rate_success") ? objJson.getString("rate_success") : "0";
                message = objJson.getString("msg");
                if (objJson.has("rate_avg")) {
                    // Only a whole-number string parses: "4" gives rate 4, while "4.5" throws and
                    // the task reports "0".
                    rate = Integer.parseInt(objJson.getString("rate_avg"));
                }
            }
            // With several rows, the values from the last row are the ones reported.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        ratingListener.onEnd(s, verifyStatus, message, rate);
        super.onPostExecute(s);
    }
}
