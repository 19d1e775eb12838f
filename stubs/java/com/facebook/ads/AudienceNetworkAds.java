// Stand-in for the Facebook Audience Network start-up call (com.facebook.ads.AudienceNetworkAds), which is not available here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
