/*
 * Sets up the process at app start. onCreate starts analytics, builds the local database, and
 * initialises push notifications and ad SDKs. attachBaseContext installs MultiDex before any of
 * that runs. The remaining overrides supply the base application with its configuration strings,
 * taken from Setting or from constants.
 */
package manipur.online.radio.Activity;

import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantevik.lic.BaseApplication;
import com.onesignal.OneSignal;

import manipur.online.radio.DBHelper.DBHelper;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(getApplicationContext());
        // A VmPolicy built with no detections enabled replaces any earlier VM policy, so
        // StrictMode VM checks raise no penalties.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // to create a database
        try {
            DBHelper db = new DBHelper(getApplicationContext());
            // DBHelper.onCreate is run directly on the writable database at every launch. A
            // failure is only printed, and startup goes on.
            db.onCreate(db.getWritableDatabase());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OneSignal Initialization
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(getApplicationContext());
        OneSignal.setAppId(getApplicationContext().getString(R.string.ONESIGNAL_APP_ID));

        FacebookSdk.sdkInitialize(getApplicationContext());
        AudienceNetworkAds.initialize(this);
        // The AdMob app id is read from string resources.
        MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so the secondary dex files are loaded before any other
        // application code needs their classes.
        MultiDex.install(this);
    }


    /**
     * These configuration values are read from the static fields in Setting when the base
     * application calls these methods.
     */
    @Override
    public String setVerifyEnvatoPurchaseCode() {
        return Setting.purchase_code;
    }

    @Override
    public String setApiKey() {
        return Setting.apikey;
    }

    @Override
    public String setApplicationID() {
        return "YOUR_APPLICATION_ID";
    }

    @Override
    public String setProductID() {
        return "YOUR_PRODUCT_ID";
    }

    @Override
    public String setServerUrl() {
        return "https://server.example/radio/";
    }

    @Override
    public String setSharedPreferences() {
        return "setting_online_radio";
    }
}
