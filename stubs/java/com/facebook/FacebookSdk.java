// Stand-in for the Facebook SDK start-up call (com.facebook.FacebookSdk), which is not available here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
