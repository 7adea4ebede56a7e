/*
 * Robolectric tests of how MainActivity places banner and interstitial ads and falls back between
 * the Facebook, AdMob and Unity networks. Each test sets the ads.nofill system property to the
 * networks it treats as having no ad, moves the main looper clock with advance, and reads which
 * interstitials were shown from the lines HostedApp captures. HostedApp resets the ad statics
 * before each test, so the tests don't depend on their order.
 */
package com.ixterix.harmonium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

public class AdsTest extends HostedApp {

    @Test
    public void admobBannerFillsBannerContainer() {
        MainActivity activity = launch();
        // One second of looper time lets the banner's load callbacks run.
        advance(1000);
        View banner = activity.bannerContainer.getChildAt(0);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        assertEquals(1, activity.bannerContainer.getChildCount());
        assertTrue(banner.getHeight() > 0);
    }

    @Test
    public void unityBannerReplacesUnfilledAdmobBannerOnce() throws Exception {
        System.setProperty("ads.nofill", "admob");
        MainActivity activity = launch();
        advance(2000);
        View unityBanner = activity.unityBannerView;
        assertNotNull(unityBanner);
        assertSame(unityBanner, activity.bannerContainer.getChildAt(0));
        assertEquals(1, activity.bannerContainer.getChildCount());

        // Loading the Unity banner a second time through the private method must keep the same
        // view, neither adding a second one nor swapping it.
        Method loadUnityBanner = MainActivity.class.getDeclaredMethod("loadUnityBanner");
        loadUnityBanner.setAccessible(true);
        loadUnityBanner.invoke(activity);
        advance(2000);
        assertSame(unityBanner, activity.bannerContainer.getChildAt(0));
    }

    @Test
    public void firstReadyNetworkShowsOneLaunchAdAndClosesSplash() {
        launch();
        // The splash is only started by an intent; building it from that intent sets
        // SplashActivity.handler, which the launch ad uses to close it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        advance(1000);
        assertEquals(Arrays.asList("Unity"), shownInterstitials());
        assertFalse(MainActivity.showFirstAd);
        assertTrue(splash.isFinishing());
        // Five more seconds bring no second launch ad.
        advance(5000);
        assertEquals(Arrays.asList("Unity"), shownInterstitials());
    }

    /** Each request shows the first network that has an ad: Facebook, then AdMob, then Unity. */
    @Test
    public void requestedInterstitialFallsBackAndReloads() {
        launch();
        advance(1000);
        // Message 1 to MainActivity's handler requests an interstitial; advance(0) runs the queued
        // work without moving the clock.
        MainActivity.handler.sendEmptyMessage(1);
        advance(0);
        // The Facebook ad is used up once shown, and it is loaded again one second later.
        assertFalse(MainActivity.facebookInterstitial.isAdLoaded());
        advance(1000);
        assertTrue(MainActivity.facebookInterstitial.isAdLoaded());

        System.setProperty("ads.nofill", "facebook");
        // The expected list shows that the Facebook ad loaded earlier still serves the first of
        // these requests; its reload then fails, so the next two come from AdMob.
        for (int request = 0; request < 3; request++) {
            MainActivity.handler.sendEmptyMessage(1);
            advance(1000);
        }
        System.setProperty("ads.nofill", "facebook,admob");
        // The AdMob ad loaded earlier serves this request, and after that only Unity is left.
        MainActivity.handler.sendEmptyMessage(1);
        advance(1000);
        MainActivity.handler.sendEmptyMessage(1);
        advance(1000);
        assertEquals(Arrays.asList("Unity", "Facebook", "Facebook", "AdMob", "AdMob", "AdMob", "Unity"),
                shownInterstitials());
    }

    @Test
    public void exitDialogBannerFallsBackToUnity() {
        MainActivity activity = launch();
        advance(1000);
        activity.onBackPressed();
        // The exit dialog's banner container is looked up in the dialog, not in the activity.
        LinearLayout container = ShadowDialog.getLatestDialog().findViewById(R.id.adViewFacebook);
        advance(1000);
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(1, ((com.facebook.ads.AdView) container.getChildAt(0)).getChildCount());

        ShadowDialog.getLatestDialog().dismiss();
        // With Facebook unfilled, the next dialog is expected to hold the activity's Unity banner
        // as its only child.
        System.setProperty("ads.nofill", "facebook");
        activity.onBackPressed();
        container = ShadowDialog.getLatestDialog().findViewById(R.id.adViewFacebook);
        advance(2000);
        assertEquals(1, container.getChildCount());
        assertSame(activity.unityBannerView, container.getChildAt(0));
    }
}
