package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import standin.AdNetwork;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): an interstitial. A show prints a
 * line and answers as if the ad were closed at once.
 */
public class InterstitialAd {

    private FullScreenContentCallback callback;

    /**
     * The ad unit id and request are ignored here, while the SDK loads for that unit.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        AdNetwork.answer(AdNetwork.LOAD_DELAY_MS, () -> {
            if (AdNetwork.fills("admob")) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No fill."));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        AdNetwork.printShown("AdMob");
        AdNetwork.answer(0, () -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
