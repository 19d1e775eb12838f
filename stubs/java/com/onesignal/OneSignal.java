// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal), which is not available here.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum LOG_LEVEL {
        NONE, VERBOSE
    }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }
}
