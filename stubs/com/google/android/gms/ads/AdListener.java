/*
 * Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves: it hears
 * when the stand-in InterstitialAd has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
