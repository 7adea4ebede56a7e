package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;

import standin.AdNetwork;

/**
 * Stand-in for the Unity Ads SDK (not served here): banner loads, answered to the listener set
 * when the load was asked for, with a plain block for its view.
 */
public final class UnityBanners {

    private static IUnityBannerListener listener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        IUnityBannerListener answerTo = listener;
        AdNetwork.answer(AdNetwork.LOAD_DELAY_MS, () -> {
            if (AdNetwork.fills("unity")) {
                answerTo.onUnityBannerLoaded(placementId, AdNetwork.banner(activity, "Unity ad", Color.rgb(106, 27, 154)));
            } else {
                answerTo.onUnityBannerError("No fill for " + placementId);
            }
        });
    }
}
