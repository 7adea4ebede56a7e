/*
 * initialize clears the static placement map, then after a delay either fails or reports as ready
 * each placement that getPlacementContent added meanwhile; isReady needs both.
 */
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.AdNetwork;

/**
 * Stand-in for the Unity Ads SDK (not served here): initialisation, answered later, after which
 * every placement asked for with getPlacementContent is ready.
 */
public final class UnityMonetization {

    public enum PlacementContentState {
        READY
    }

    private static final Map<String, PlacementContent> placements = new LinkedHashMap<>();
    private static boolean initialized;

    private UnityMonetization() {
    }

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
        initialized = false;
        placements.clear();
        AdNetwork.answer(AdNetwork.LOAD_DELAY_MS, () -> {
            if (!AdNetwork.fills("unity")) {
                listener.onUnityServicesError(UnityServices.UnityServicesError.INIT_FAILED, "No fill for " + gameId);
                return;
            }
            initialized = true;
            for (PlacementContent content : placements.values()) {
                listener.onPlacementContentReady(content.getPlacementId(), content);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return initialized && placements.containsKey(placementId);
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return placements.computeIfAbsent(placementId, ShowAdPlacementContent::new);
    }
}
