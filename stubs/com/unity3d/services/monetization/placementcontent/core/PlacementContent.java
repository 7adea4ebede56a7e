package com.unity3d.services.monetization.placementcontent.core;

/** Stand-in for the Unity Ads SDK (not served here):  the content of a placement. */
public class PlacementContent {

    private final String placementId;

    public PlacementContent(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
