package com.facebook.ads;

import android.content.Context;
import android.os.SystemClock;

import standin.AdNetwork;

/**
 * Stand-in for the Facebook Audience Network SDK (not served here): an interstitial. It is
 * loaded from a filled load until it is shown, and invalidated an hour after its load. A show
 * prints a line and answers as if the ad were closed at once.
 */
public class InterstitialAd implements Ad {

    private static final long VALID_MS = 60 * 60 * 1000;

    private InterstitialAdListener listener;
    private boolean loaded;
    private long loadedAt;

    /**
     * The context and placement id are ignored here, while the SDK's interstitial loads for that
     * placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.answer(AdNetwork.LOAD_DELAY_MS, () -> {
            if (AdNetwork.fills("facebook")) {
                loaded = true;
                loadedAt = SystemClock.uptimeMillis();
                if (listener != null) {
                    listener.onAdLoaded(this);
                }
            } else if (listener != null) {
                listener.onError(this, new AdError());
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return loaded && SystemClock.uptimeMillis() - loadedAt > VALID_MS;
    }

    public void show() {
        AdNetwork.printShown("Facebook");
        loaded = false;
        AdNetwork.answer(0, () -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onInterstitialDismissed(this);
            }
        });
    }
}
