// Stand-in for the ads SDK com.startapp.sdk (not used here): shows no ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void onBackPressed(Context context) {
    }

    public void loadAd() {
    }
}
