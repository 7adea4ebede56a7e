package com.unity3d.ads;

/** Stand-in for the Unity Ads SDK (not served here):  how a shown ad ended. */
public final class UnityAds {

    public enum FinishState {
        COMPLETED
    }

    private UnityAds() {
    }
}
