/*
 * Holds the app's process-wide state as public static fields that any class reads and writes
 * directly, with no instances and no locking. Values live only as long as the process: after a
 * restart every field is back to the defaults written here until the server config and SharedPref
 * are loaded again. The play queue and the home lists are shared by reference, so a change made by
 * one screen is seen by every other reader at once.
 */
package manipur.online.radio.SharedPref;

import android.content.Context;

import java.util.ArrayList;

import manipur.online.radio.BuildConfig;
import manipur.online.radio.item.ItemHomeBanner;
import manipur.online.radio.item.ItemSong;
import manipur.online.radio.item.ItemUser;

/**
 * App-wide state shared through static fields: the server config from app_details (LoadAbout,
 * SharedPref.setAds/getAds), the user's options copied from SharedPref, and the play queue.
 * Strings that callers compare with equals start non-null.
 */
public class Setting {

    // Not final: the start and the tests point it at another server.
    public static String SERVER_URL = BuildConfig.SERVER_URL + "api.php";

    // app_details
    public static String packageName = "", appname = "", applogo = "", desc = "", appversion = "",
            appauthor = "", appcontact = "", email = "", website = "", privacy = "", developedby = "";
    /**
     * Ad settings start empty or off, so equals checks on them are false until the server config
     * fills them in.
     */
    public static String publisherAdID = "", bannerAdType = "", interstitialAdType = "", natveAdType = "",
            bannerAdID = "", interstitialAdID = "", nativeAdID = "", banner_size = "", banner_size_fb = "";
    public static boolean isBannerAd = false, isInterAd = false, isNativeAd = false;
    /**
     * Default counts, used until the server config replaces them.
     */
    public static int interstitialAdShow = 6, nativeAdShow = 6;
    public static boolean showUpdateDialog = false;
    public static int appVersion = 1;
    public static String version_name = "", description = "", url = "";
    public static boolean isLogin = false, facebook_login = false, google_login = false, home_page = false,
            isRTL = false, isScreenshot = false, isRecoding = false, isLanguage = false, isOn_Demando = false,
            visualizer = false, isSubscription = false;
    public static String My_layut_type = "", SUBSCRIBE_KEY = "", base64Key = "", purchase_code = "", apikey = "";

    // user options (BaseActivity copies them from SharedPref)
    public static boolean isDarkMode = false, isPurchases = false, StatusBar = false, isToolBarColor = false,
            switch_volume = true, switch_equalizer = true;
    /**
     * A colour string in "#RRGGBB" form, kept as a string and parsed only where it is used.
     */
    public static String isColor = "#545D6E";
    public static int blur_amount = 20;
    public static int Now_Play = 0;

    // sign-in
    public static boolean isLogged = false;
    /**
     * Starts null and stays null until a sign-in sets it, so read it only when isLogged is true.
     */
    public static ItemUser itemUser;

    // player and lists
    public static Context context;
    public static String Radio = "radio";
    public static String addedFrom = "";
    public static String songName = "";
    /**
     * canRecordNew starts true; MYRecord.Stard_Record sets it false and Stop_Record sets it back
     * to true.
     */
    public static boolean isNewAdded = false, isPlayed = false, isTogglePlay = false, isAppOpen = false,
            canRecordNew = true, load_arrayList = false;
    /**
     * Index into arrayList_play; Stard_Record calls arrayList_play.get(playPos), so it must be a
     * valid index whenever a recording starts.
     */
    public static int playPos = 0;
    /**
     * The current play queue; replacing or clearing it changes what the player and the recorder
     * see on their next read.
     */
    public static ArrayList<ItemSong> arrayList_play = new ArrayList<>();
    public static ArrayList<ItemSong> arrayList_latest = new ArrayList<>();
    public static ArrayList<ItemSong> arrayList_most = new ArrayList<>();
    public static ArrayList<ItemHomeBanner> arrayList_banner = new ArrayList<>();
    public static ArrayList<ItemHomeBanner> arrayList_banner_screen = new ArrayList<>();
}
