package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here):  told when an interstitial shows and closes. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
