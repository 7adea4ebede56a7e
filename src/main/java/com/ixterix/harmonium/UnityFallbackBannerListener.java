/*
 * Puts a Unity banner into a given LinearLayout, used by the exit dialog, instead of
 * MainActivity's banner bar. It still records the banner view on the activity, so MainActivity's
 * loadUnityBanner sees a banner as held; unloading clears it, and the other events are ignored.
 */
package com.ixterix.harmonium;

import android.view.View;
import android.widget.LinearLayout;

import com.unity3d.services.banners.IUnityBannerListener;

class UnityFallbackBannerListener implements IUnityBannerListener {

    final MainActivity activity;
    final LinearLayout layout;

    UnityFallbackBannerListener(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onUnityBannerLoaded(String placementId, View view) {
        // Writing the shared field means loadUnityBanner will not request another banner while
        // this one is held.
        activity.unityBannerView = view;
        try {
            layout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout.addView(view);
    }

    @Override
    public void onUnityBannerUnloaded(String placementId) {
        activity.unityBannerView = null;
    }

    @Override
    public void onUnityBannerShow(String placementId) {

    }

    @Override
    public void onUnityBannerClick(String placementId) {

    }

    @Override
    public void onUnityBannerHide(String placementId) {

    }

    @Override
    public void onUnityBannerError(String message) {

    }
}
