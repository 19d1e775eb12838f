// Stand-in for the Google Mobile Ads SDK's full-screen ad (com.google.android.gms.ads.InterstitialAd), which is not
// available here: it "loads" at once, and show() opens a plain placeholder dialog that closes at once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {

    private final Context context;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adListener.onAdLoaded();
    }

    public void show() {
        if (context instanceof Activity) {
            Dialog dialog = new Dialog(context);
            dialog.setTitle("Ad");
            dialog.show();
            dialog.dismiss();
        }
        adListener.onAdClosed();
    }
}
