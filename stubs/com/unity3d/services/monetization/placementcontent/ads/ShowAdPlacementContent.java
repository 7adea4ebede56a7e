package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import standin.AdNetwork;

/**
 * Stand-in for the Unity Ads SDK (not served here): a placement that shows an interstitial. A
 * show prints a line and answers as if the ad were watched to its end at once.
 */
public class ShowAdPlacementContent extends PlacementContent {

    public ShowAdPlacementContent(String placementId) {
        super(placementId);
    }

    /**
     * Unlike Unity, nothing is shown over the activity.
     */
    public void show(Activity activity, ShowAdListenerAdapter listener) {
        AdNetwork.printShown("Unity");
        AdNetwork.answer(0, () -> {
            listener.onAdStarted(getPlacementId());
            listener.onAdFinished(getPlacementId(), UnityAds.FinishState.COMPLETED);
        });
    }
}
