/*
 * Keeps a static reference to the running application so getContext can return it from anywhere,
 * and fills Serial's static settings once during onCreate.
 */
package com.lantevik.lic;

import android.app.Application;
import android.content.Context;

import com.lantevik.lic.Serial.Serial;

/**
 * Subclasses supply the licence configuration, which is copied into Serial on startup.
 */

public abstract class BaseApplication extends Application {

    public BaseApplication() {
        // The instance is stored at construction, before onCreate, so getContext works as soon as
        // the application object exists and returns null before that.
        baseApplication = this;
    }

    private static BaseApplication baseApplication;

    public static Context getContext() {
        return baseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Serial must be filled here before LoadTask or Lantevik compare against productID and
        // applicationID.
        Serial.purchase_code   = setVerifyEnvatoPurchaseCode();
        Serial.productID       = setProductID();
        Serial.applicationID   = setApplicationID();
        Serial.sharedPre       = setSharedPreferences();
        Serial.api             = setApiKey();
        Serial.setServerUrl    = setServerUrl();
    }

    public abstract String setVerifyEnvatoPurchaseCode();
    public abstract String setProductID();
    public abstract String setApplicationID();
    public abstract String setSharedPreferences();
    public abstract String setApiKey();
    public abstract String setServerUrl();

}
