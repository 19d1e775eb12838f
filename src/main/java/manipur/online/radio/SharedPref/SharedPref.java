/*
 * Stores the radio app's settings in one private preferences file and reads them back. Simple
 * switches, sleep-timer state and first-run flags are stored as plain values. Login details and
 * the remote configuration held in static fields of Setting go through the encrypt and decrypt
 * calls of Methods. setLoginDetails must run before getUserDetails, and setAds before getAds, for
 * the reads to return saved data rather than defaults. Every setter shares one Editor and calls
 * apply(), so each change is visible to later reads as soon as the setter returns.
 */
package manipur.online.radio.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import manipur.online.radio.Methods.Methods;
import manipur.online.radio.item.ItemUser;

/**
 * Each instance opens the same named preferences file, so separate instances built from any
 * Context read and write the same stored values.
 */
public class SharedPref {

    /**
     * Key names for the login entries. Renaming one orphans whatever was already saved under the
     * old key.
     */
    private static final String SHARED_PREF_AUTOLOGIN = "autologin";
    private static final String TAG_UID = "uid";
    private static final String TAG_AUTH_ID = "auth_id";
    private static final String TAG_USERNAME = "name";
    private static final String TAG_MOBILE = "mobile";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_PASSWORD = "pass";
    private static final String TAG_REMEMBER = "rem";
    private static final String TAG_LOGIN_TYPE = "loginType";

    /**
     * The preferences object is used for every read. The editor is created once and reused by
     * every setter, and apply() is called after each group of puts.
     */
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;
    /**
     * Methods supplies the encrypt and decrypt calls used on the login strings and on the string
     * fields of the configuration.
     */
    private final Methods methods;

    public SharedPref(Context context) {
        methods = new Methods(context, false);
        // MODE_PRIVATE keeps the file readable only by this app, and every getter below reads from
        // this one file.
        sharedPreferences = context.getSharedPreferences("setting_online_radio", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * With no stored value, night mode reads as off.
     */
    public Boolean getNightMode() {
        return sharedPreferences.getBoolean("night_mode", false);
    }

    public void setNightMode(Boolean state) {
        editor.putBoolean("night_mode", state);
        editor.apply();
    }

    public Boolean getToolbar_Color() {
        return sharedPreferences.getBoolean("toolbar_color", false);
    }

    public void setToolbar_Color(Boolean state) {
        editor.putBoolean("toolbar_color", state);
        editor.apply();
    }
    /**
     * Returns the stored colour string, or the hex default when none has been saved yet.
     */
    public String getColor() {
        return sharedPreferences.getString("mycolor", "#545D6E");
    }

    public void setColor(String color) {
        editor.putString("mycolor", color);
        editor.apply();
    }

    /**
     * The blur amount defaults to 20 until setBlurAmount stores another value.
     */
    public int getBlurAmount() {
        return sharedPreferences.getInt("blur_amount", 20);
    }

    public void setBlurAmount(int state) {
        editor.putInt("blur_amount", state);
        editor.apply();
    }


    public Boolean getStatusBar() {
        return sharedPreferences.getBoolean("statusBar", false);
    }

    public void setStatusBar(Boolean state) {
        editor.putBoolean("statusBar", state);
        editor.apply();
    }

    /**
     * The volume and equalizer switches both default to true, so they read as on before the user
     * changes them.
     */
    public Boolean getSwitch_volume() {
        return sharedPreferences.getBoolean("volume", true);
    }

    public void setSwitch_volume(Boolean state) {
        editor.putBoolean("volume", state);
        editor.apply();
    }


    public Boolean getSwitch_equalizer() {
        return sharedPreferences.getBoolean("equalizer", true);
    }

    public void setSwitch_equalizer(Boolean state) {
        editor.putBoolean("equalizer", state);
        editor.apply();
    }


    // Clears the sleep timer once its end time has passed
    public void setCheckSleepTime() {
        // The default end time is 0, so with no timer ever set this test passes and the off state
        // is written again. With an end time of now plus 60000 ms, a call made 60 seconds later or
        // after that resets the flag, the time and the id to false, 0 and 0.
        if (getSleepTime() <= System.currentTimeMillis()) {
            setSleepTime(false, 0, 0);
        }

    }

    /**
     * Writes all three timer values in one apply, so they are updated together. sleepTime is
     * compared with System.currentTimeMillis(), so it is an absolute end time in milliseconds, not
     * a duration.
     */
    public void setSleepTime(Boolean isTimerOn, long sleepTime, int id) {
        editor.putBoolean("isTimerOn", isTimerOn);
        editor.putLong("sleepTime", sleepTime);
        editor.putInt("sleepTimeID", id);
        editor.apply();
    }

    public Boolean getIsSleepTimeOn() {
        return sharedPreferences.getBoolean("isTimerOn", false);
    }

    public long getSleepTime() {
        return sharedPreferences.getLong("sleepTime", 0);
    }

    public int getSleepID() {
        return sharedPreferences.getInt("sleepTimeID", 0);
    }

    /**
     * Both this flag and the first-open flag default to true until they are set, so callers see
     * true on a fresh install.
     */
    public void setCheckPermission(Boolean flag) {
        editor.putBoolean("checkpermission", flag);
        editor.apply();
    }

    public Boolean getCheckPermission() {
        return sharedPreferences.getBoolean("checkpermission", true);
    }

    public void setIsFirst(Boolean flag) {
        editor.putBoolean("firstopen", flag);
        editor.apply();
    }

    public Boolean getIsFirst() {
        return sharedPreferences.getBoolean("firstopen", true);
    }

    /**
     * Stores the user's fields, the remember flag, the password and the login type. Each string
     * passes through methods.encrypt before being stored, so the getters must decrypt it.
     */
    public void setLoginDetails(ItemUser itemUser, Boolean isRemember, String password, String loginType) {
        editor.putBoolean(TAG_REMEMBER, isRemember);
        // Each of these strings is stored encrypted under its own key. getUserDetails reads them
        // back by key, so the order of puts here does not matter.
        editor.putString(TAG_UID, methods.encrypt(itemUser.getId()));
        editor.putString(TAG_USERNAME, methods.encrypt(itemUser.getName()));
        editor.putString(TAG_MOBILE, methods.encrypt(itemUser.getMobile()));
        editor.putString(TAG_EMAIL, methods.encrypt(itemUser.getEmail()));
        editor.putBoolean(TAG_REMEMBER, isRemember);
        editor.putString(TAG_PASSWORD, methods.encrypt(password));
        editor.putString(TAG_LOGIN_TYPE, methods.encrypt(loginType));
        editor.putString(TAG_AUTH_ID, methods.encrypt(itemUser.getAuthID()));
        editor.apply();
    }

    /**
     * Saves the remember flag and overwrites the stored password in the same apply.
     */
    public void setRemeber(Boolean isRemember) {
        editor.putBoolean(TAG_REMEMBER, isRemember);
        // This writes the plain empty string, not an encrypted value. getPassword still passes
        // whatever is stored through decrypt.
        editor.putString(TAG_PASSWORD, "");
        editor.apply();
    }

    /**
     * Returns nothing. It rebuilds Setting.itemUser from the stored login fields, so callers read
     * the user from that static field after calling it.
     */
    public void getUserDetails() {
        // The constructor takes id, name, email, mobile, auth id and login type in that order.
        // Each value is read with an empty-string default and then decrypted.
        Setting.itemUser = new ItemUser(methods.decrypt(sharedPreferences.getString(TAG_UID, "")),
                methods.decrypt(sharedPreferences.getString(TAG_USERNAME, "")),
                methods.decrypt(sharedPreferences.getString(TAG_EMAIL, "")),
                methods.decrypt(sharedPreferences.getString(TAG_MOBILE, "")),
                methods.decrypt(sharedPreferences.getString(TAG_AUTH_ID, "")),
                methods.decrypt(sharedPreferences.getString(TAG_LOGIN_TYPE, "")));
    }

    public String getEmail() {
        return methods.decrypt(sharedPreferences.getString(TAG_EMAIL, ""));
    }

    /**
     * Decrypts the stored password. After setRemeber, the stored value is the empty string written
     * there.
     */
    public String getPassword() {
        return methods.decrypt(sharedPreferences.getString(TAG_PASSWORD, ""));
    }

    public String getLoginType() {
        return methods.decrypt(sharedPreferences.getString(TAG_LOGIN_TYPE, ""));
    }

    public String getAuthID() {
        return methods.decrypt(sharedPreferences.getString(TAG_AUTH_ID, ""));
    }

    /**
     * Reads the same remember flag as getIsRemember, which defaults to false.
     */
    public Boolean isRemember() {
        return sharedPreferences.getBoolean(TAG_REMEMBER, false);
    }

    /**
     * The auto-login flag is a plain boolean with a default of false.
     */
    public Boolean getIsAutoLogin() {
        return sharedPreferences.getBoolean(SHARED_PREF_AUTOLOGIN, false);
    }

    public void setIsAutoLogin(Boolean isAutoLogin) {
        editor.putBoolean(SHARED_PREF_AUTOLOGIN, isAutoLogin);
        editor.apply();
    }

    public void setIsPurchase(Boolean isPurchase) {
        editor.putBoolean("isPurchase", isPurchase);
        editor.apply();
    }

    /**
     * Returns false until setIsPurchase(true) has been stored.
     */
    public Boolean getIsPurchase() {
        return sharedPreferences.getBoolean("isPurchase", false);
    }

    public Boolean getIsRemember() {
        return sharedPreferences.getBoolean(TAG_REMEMBER, false);
    }


    /**
     * Copies the static configuration fields of Setting into preferences. String fields are
     * encrypted first, while booleans and ints are stored as they are. Any field added here needs
     * a matching read under the same key in getAds.
     */
    public void setAds() {

        editor.putString("package_name_", methods.encrypt(Setting.packageName));
        editor.putString("app_name_", methods.encrypt(Setting.appname));
        editor.putString("app_logo_", methods.encrypt(Setting.applogo));
        editor.putString("app_description_", methods.encrypt(Setting.desc));
        editor.putString("app_version_", methods.encrypt(Setting.appversion));
        editor.putString("appauthor_", methods.encrypt(Setting.appauthor));
        editor.putString("appcontact_", methods.encrypt(Setting.appcontact));
        editor.putString("email_", methods.encrypt(Setting.email));
        editor.putString("website_", methods.encrypt(Setting.website));
        editor.putString("developedby_", methods.encrypt(Setting.developedby));

        editor.putString("publisherAdID_", methods.encrypt(Setting.publisherAdID));
        // Boolean switches are stored without encryption, and getAds reads each one back with a
        // default of false.
        editor.putBoolean("isBannerAd_", Setting.isBannerAd);
        editor.putBoolean("isInterAd_", Setting.isInterAd);
        editor.putBoolean("isNativeAd_", Setting.isNativeAd);

        editor.putString("bannerAdType_", methods.encrypt(Setting.bannerAdType));
        editor.putString("interstitialAdType_", methods.encrypt(Setting.interstitialAdType));
        editor.putString("natveAdType_", methods.encrypt(Setting.natveAdType));

        editor.putString("bannerAdID_", methods.encrypt(Setting.bannerAdID));
        editor.putString("interstitialAdID_", methods.encrypt(Setting.interstitialAdID));
        editor.putString("nativeAdID_", methods.encrypt(Setting.nativeAdID));

        // Counts are stored as raw ints, and getAds restores both with a default of 6.
        editor.putInt("interstitialAdShow_", Setting.interstitialAdShow);
        editor.putInt("nativeAdShow_", Setting.nativeAdShow);

        editor.putString("banner_size_", methods.encrypt(Setting.banner_size));
        editor.putString("banner_size_fb_", methods.encrypt(Setting.banner_size_fb));

        editor.putBoolean("showUpdateDialog_", Setting.showUpdateDialog);
        editor.putInt("appVersion_", Setting.appVersion);
        editor.putString("version_name_", methods.encrypt(Setting.version_name));
        editor.putString("description_", methods.encrypt(Setting.description));
        editor.putString("url_", methods.encrypt(Setting.url));

        editor.putBoolean("isLogin_", Setting.isLogin);
        editor.putBoolean("facebook_login_", Setting.facebook_login);
        editor.putBoolean("google_login_", Setting.google_login);


        editor.putBoolean("home_page_", Setting.home_page);
        editor.putBoolean("isRTL_", Setting.isRTL);
        editor.putBoolean("isScreenshot_", Setting.isScreenshot);

        editor.putBoolean("isRecoding_", Setting.isRecoding);
        editor.putString("layut_type_", methods.encrypt(Setting.My_layut_type));
        editor.putBoolean("isLanguage_", Setting.isLanguage);
        editor.putBoolean("isOn_Demando_", Setting.isOn_Demando);
        editor.putBoolean("visualizer_", Setting.visualizer);
        editor.putBoolean("isSubscription_", Setting.isSubscription);

        editor.putString("SUBSCRIBE_KEY_", methods.encrypt(Setting.SUBSCRIBE_KEY));
        editor.putString("base64Key_", methods.encrypt(Setting.base64Key));
        editor.putString("purchase_code_", methods.encrypt(Setting.purchase_code));
        editor.putString("apikey_", methods.encrypt(Setting.apikey));

        // The single apply() at the end stores all of these puts together.
        editor.apply();
    }

    /**
     * Restores the static fields of Setting from the values saved by setAds. It returns nothing,
     * and it overwrites every listed field each time it runs, even when nothing has been saved
     * yet.
     */
    public void getAds() {

        Setting.packageName = methods.decrypt(sharedPreferences.getString("package_name_", ""));
        Setting.appname = methods.decrypt(sharedPreferences.getString("app_name_", ""));
        Setting.applogo = methods.decrypt(sharedPreferences.getString("app_logo_", ""));
        Setting.desc = methods.decrypt(sharedPreferences.getString("app_description_", ""));
        Setting.appversion = methods.decrypt(sharedPreferences.getString("app_version_", ""));
        Setting.appauthor = methods.decrypt(sharedPreferences.getString("appauthor_", ""));
        Setting.appcontact = methods.decrypt(sharedPreferences.getString("appcontact_", ""));
        Setting.email = methods.decrypt(sharedPreferences.getString("email_", ""));
        Setting.website = methods.decrypt(sharedPreferences.getString("website_", ""));
        Setting.developedby = methods.decrypt(sharedPreferences.getString("developedby_", ""));

        Setting.publisherAdID = methods.decrypt(sharedPreferences.getString("publisherAdID_", ""));
        Setting.isBannerAd = sharedPreferences.getBoolean("isBannerAd_", false);
        Setting.isInterAd = sharedPreferences.getBoolean("isInterAd_", false);
        Setting.isNativeAd = sharedPreferences.getBoolean("isNativeAd_", false);

        Setting.bannerAdType = methods.decrypt(sharedPreferences.getString("bannerAdType_", ""));
        Setting.interstitialAdType = methods.decrypt(sharedPreferences.getString("interstitialAdType_", ""));
        Setting.natveAdType = methods.decrypt(sharedPreferences.getString("natveAdType_", ""));

        Setting.bannerAdID = methods.decrypt(sharedPreferences.getString("bannerAdID_", ""));
        Setting.interstitialAdID = methods.decrypt(sharedPreferences.getString("interstitialAdID_", ""));
        Setting.nativeAdID = methods.decrypt(sharedPreferences.getString("nativeAdID_", ""));


        // Without saved values, both counts become 6 rather than 0.
        Setting.interstitialAdShow = sharedPreferences.getInt("interstitialAdShow_", 6);
        Setting.nativeAdShow = sharedPreferences.getInt("nativeAdShow_", 6);

        Setting.banner_size = methods.decrypt(sharedPreferences.getString("banner_size_", ""));
        Setting.banner_size_fb = methods.decrypt(sharedPreferences.getString("banner_size_fb_", ""));

        Setting.showUpdateDialog = sharedPreferences.getBoolean("showUpdateDialog_", false);
        // appVersion falls back to 1, while every string field here falls back to decrypting the
        // empty string.
        Setting.appVersion = sharedPreferences.getInt("appVersion_", 1);
        Setting.version_name = methods.decrypt(sharedPreferences.getString("version_name_", ""));
        Setting.description = methods.decrypt(sharedPreferences.getString("description_", ""));
        Setting.url = methods.decrypt(sharedPreferences.getString("url_", ""));

        Setting.isLogin = sharedPreferences.getBoolean("isLogin_", false);
        Setting.facebook_login = sharedPreferences.getBoolean("facebook_login_", false);
        Setting.google_login = sharedPreferences.getBoolean("google_login_", false);

        Setting.home_page = sharedPreferences.getBoolean("home_page_", false);
        Setting.isRTL = sharedPreferences.getBoolean("isRTL_", false);
        Setting.isScreenshot = sharedPreferences.getBoolean("isScreenshot_", false);

        Setting.isRecoding = sharedPreferences.getBoolean("isRecoding_", false);
        // The key "layut_type_" and the field name are used exactly as written in setAds, so the
        // restored value matches the stored one.
        Setting.My_layut_type = methods.decrypt(sharedPreferences.getString("layut_type_", ""));
        Setting.isLanguage = sharedPreferences.getBoolean("isLanguage_", false);
        Setting.isOn_Demando = sharedPreferences.getBoolean("isOn_Demando_", false);
        Setting.visualizer = sharedPreferences.getBoolean("visualizer_", false);
        Setting.isSubscription = sharedPreferences.getBoolean("isSubscription_", false);

        Setting.SUBSCRIBE_KEY = methods.decrypt(sharedPreferences.getString("SUBSCRIBE_KEY_", ""));
        Setting.base64Key = methods.decrypt(sharedPreferences.getString("base64Key_", ""));
        Setting.purchase_code = methods.decrypt(sharedPreferences.getString("purchase_code_", ""));
        Setting.apikey = methods.decrypt(sharedPreferences.getString("apikey_", ""));

    }


}
