package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here):  told how a banner load ends. */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
