/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves; no ad
 * service is reached. loadAd completes later on the main thread, after which isLoaded() is true
 * and the listener's onAdLoaded() runs; show() has no ad to draw and logs that it was shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Only logs, unlike the SDK's show(), which displays the loaded ad full screen.
        Log.i("InterstitialAd", "Interstitial ad shown for " + adUnitId);
    }
}
