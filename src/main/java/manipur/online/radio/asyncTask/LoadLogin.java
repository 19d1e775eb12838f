/*
 * Signs a user in off the UI thread: onPreExecute calls onStart, doInBackground posts the body and
 * reads status, message and, on success, a user from the ONLINE_RADIO rows, and onPostExecute
 * reports them. Callers that need the whole user read getItemUser() after onEnd, since the
 * listener receives only the id and name.
 */
package manipur.online.radio.asyncTask;

import android.os.AsyncTask;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.LoginListener;
import manipur.online.radio.item.ItemUser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts "login" and hands back the server's status and message; on success getItemUser() holds the
 * user. Stores nothing itself.
 */
public class LoadLogin extends AsyncTask<String, String, String> {

    private final LoginListener loginListener;
    private final RequestBody requestBody;
    private String verifyStatus = "0";
    private String message = "";
    /**
     * Stays null unless a row with success "1" arrives, and a later such row replaces an earlier
     * user.
     */
    private ItemUser itemUser;

    public LoadLogin(LoginListener loginListener, RequestBody requestBody) {
        this.loginListener = loginListener;
        this.requestBody = requestBody;
    }

    /**
     * Returns null before the task ends, after a failure, and when the server did not answer "1".
     */
    public ItemUser getItemUser() {
        return itemUser;
    }

    @Override
    protected void onPreExecute() {
        loginListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONArray jsonArray = new JSONObject(json).getJSONArray("ONLINE_RADIO");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                verifyStatus = objJson.getString("success");
                message = objJson.getString("msg");
                // Only success "1" builds a user; all six fields must be present, or the task ends
                // with "0".
                if (verifyStatus.equals("1")) {
                    itemUser = new ItemUser(objJson.getString("user_id"), objJson.getString("name"),
                            objJson.getString("email"), objJson.getString("phone"),
                            objJson.getString("auth_id"), objJson.getString("type"));
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // "0" here means no usable response; verifyStatus and message may still hold values
            // from rows read before the error.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // With no user, id and name are passed as empty strings rather than null, so listeners can
        // call equals or set text directly.
        loginListener.onEnd(s, verifyStatus, message,
                itemUser == null ? "" : itemUser.getId(), itemUser == null ? "" : itemUser.getName());
        super.onPostExecute(s);
    }
}
