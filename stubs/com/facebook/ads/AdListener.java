package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (not served here):  told how a load ends. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
