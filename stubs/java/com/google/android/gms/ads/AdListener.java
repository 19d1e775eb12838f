// Stand-in for the Google Mobile Ads SDK's ad callbacks (com.google.android.gms.ads.AdListener), which is not available here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
