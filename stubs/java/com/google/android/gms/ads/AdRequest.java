// Stand-in for the Google Mobile Ads SDK's ad request (com.google.android.gms.ads.AdRequest), which is not available here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
