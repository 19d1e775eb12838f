/*
 * Fetches the app's configuration in the background and stores it in static Setting fields instead
 * of returning it. onPreExecute calls onStart on the UI thread, doInBackground posts an
 * app_details request built by Methods to Setting.SERVER_URL and walks the ONLINE_RADIO array, and
 * onPostExecute hands onEnd the result code plus any status and message the server sent. Entries
 * without a success key are configuration and are copied field by field; an entry with one
 * supplies verifyStatus and message instead. A failed run reports "0" and may leave Setting partly
 * updated.
 */
package manipur.online.radio.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import manipur.online.radio.JSONParser.JSONParser;
import manipur.online.radio.Methods.Methods;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.interfaces.AboutListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAbout extends AsyncTask<String, String, String> {

    private final Methods methods;
    /**
     * Stays "0" unless the server sends an entry carrying success; onEnd receives it either way.
     */
    private String verifyStatus = "0";
    private final AboutListener aboutListener;
    private String message = "";

    public LoadAbout(Context context, AboutListener aboutListener) {
        this.aboutListener = aboutListener;
        // Methods is used only to build the request body below.
        methods = new Methods(context);
    }

    @Override
    protected void onPreExecute() {
        aboutListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            // Only the action name is set; the other arguments are empty and the last is null.
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, methods.getAPIRequest("app_details", 0, "", "", "", "",
                    "", "", "", "", "", "", "",
                    "", "", "", "", null));

            JSONObject mainJson = new JSONObject(json);
            // Without this key the loop is skipped and the task still returns "1", leaving Setting
            // unchanged.
            if (mainJson.has("ONLINE_RADIO")) {
                JSONArray jsonArray = mainJson.getJSONArray("ONLINE_RADIO");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerObj = jsonArray.getJSONObject(i);

                    // If several configuration entries arrive, each overwrites the values the
                    // previous one wrote.
                    if (!innerObj.has("success")) {
                        // getString throws JSONException for any absent key; the catch then
                        // returns "0", and fields assigned before that key keep their new values
                        // while later ones keep their old ones.
                        Setting.packageName = innerObj.getString("package_name");
                        Setting.appname = innerObj.getString("app_name");
                        Setting.applogo = innerObj.getString("app_logo");
                        Setting.desc = innerObj.getString("app_description");
                        Setting.appversion = innerObj.getString("app_version");
                        Setting.appauthor = innerObj.getString("app_author");
                        Setting.appcontact = innerObj.getString("app_contact");
                        Setting.email = innerObj.getString("app_email");
                        Setting.website = innerObj.getString("app_website");
                        Setting.privacy = innerObj.getString("app_privacy_policy");
                        Setting.developedby = innerObj.getString("app_developed_by");
                        Setting.publisherAdID = innerObj.getString("publisher_id");
                        // parseBoolean gives true only for "true" in any letter case; "1", "yes"
                        // or an empty string all give false.
                        Setting.isBannerAd = Boolean.parseBoolean(innerObj.getString("banner_ad"));
                        Setting.isInterAd = Boolean.parseBoolean(innerObj.getString("interstital_ad"));
                        Setting.isNativeAd = Boolean.parseBoolean(innerObj.getString("native_ad"));
                        Setting.bannerAdType = innerObj.getString("banner_ad_type");
                        Setting.interstitialAdType = innerObj.getString("interstital_ad_type");
                        Setting.natveAdType = innerObj.getString("native_ad_type");
                        Setting.bannerAdID = innerObj.getString("banner_ad_id");
                        Setting.interstitialAdID = innerObj.getString("interstital_ad_id");
                        Setting.nativeAdID = innerObj.getString("native_ad_id");
                        // parseInt throws NumberFormatException on an empty or non-numeric value,
                        // which ends the parse with "0".
                        Setting.interstitialAdShow = Integer.parseInt(innerObj.getString("interstital_ad_click"));
                        Setting.nativeAdShow = Integer.parseInt(innerObj.getString("native_position"));
                        Setting.banner_size = innerObj.getString("banner_size");
                        Setting.banner_size_fb = innerObj.getString("banner_size_fb");
                        Setting.showUpdateDialog = Boolean.parseBoolean(innerObj.getString("isUpdate"));
                        // An empty version leaves appVersion at its previous value rather than
                        // failing in parseInt.
                        if (!innerObj.getString("version").equals("")) {
                            Setting.appVersion = Integer.parseInt(innerObj.getString("version"));
                        }
                        Setting.version_name = innerObj.getString("version_name");
                        Setting.description = innerObj.getString("description");
                        Setting.url = innerObj.getString("url");
                        Setting.isLogin = Boolean.parseBoolean(innerObj.getString("song_download"));
                        Setting.facebook_login = Boolean.parseBoolean(innerObj.getString("facebook_login"));
                        Setting.google_login = Boolean.parseBoolean(innerObj.getString("google_login"));
                        Setting.home_page = Boolean.parseBoolean(innerObj.getString("home_page"));
                        Setting.isRTL = Boolean.parseBoolean(innerObj.getString("isRTL"));
                        Setting.isScreenshot = Boolean.parseBoolean(innerObj.getString("isScreenshot"));
                        Setting.isRecoding = Boolean.parseBoolean(innerObj.getString("isRecoding"));
                        Setting.My_layut_type=innerObj.getString("layut_type");
                        Setting.isLanguage = Boolean.parseBoolean(innerObj.getString("language"));
                        Setting.isOn_Demando = Boolean.parseBoolean(innerObj.getString("on_demando"));
                        Setting.visualizer = Boolean.parseBoolean(innerObj.getString("visualizer"));
                        Setting.isSubscription = Boolean.parseBoolean(innerObj.getString("isSubscription"));
                        Setting.SUBSCRIBE_KEY = innerObj.getString("subscription_id");
                        Setting.base64Key = innerObj.getString("base_key");
                        Setting.purchase_code = innerObj.getString("envato_purchase_code");
                        Setting.apikey = innerObj.getString("app_api_key");
                    } else {
                        verifyStatus = innerObj.getString("success");
                        message = innerObj.getString("msg");
                    }
                }
            }

            // "1" only means the request and parsing finished; whether the server accepted it is
            // in verifyStatus.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Network, JSON and number errors all end here; verifyStatus and message keep whatever
            // was read before the error.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground, so the listener can touch views.
        aboutListener.onEnd(s, verifyStatus, message);
        super.onPostExecute(s);
    }
}
