// Stand-in for the Google Mobile Ads SDK start-up call (com.google.android.gms.ads.MobileAds), which is not available here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
