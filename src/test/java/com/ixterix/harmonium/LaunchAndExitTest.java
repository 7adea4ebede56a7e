/*
 * Robolectric tests of the launch layout, the splash screen and the exit dialog with its rate-us
 * button. The first test runs at xxhdpi, where 360 dp is 1080 px, so ScreenScaler multiplies each
 * reference size by 1080 / 720 and truncates the result. The other tests use HostedApp's xhdpi
 * screen, 720 px high. Robolectric only records the activities an app starts, so the tests read
 * them back as intents and build the splash themselves.
 */
package com.ixterix.harmonium;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class LaunchAndExitTest extends HostedApp {

    /** On a 1080 px high screen every size is 1.5 times its 720 px reference. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void launchSizesPianoScreenAndSplashClosesOnMessageOne() {
        MainActivity activity = launch();

        assertTrue(activity.findViewById(R.id.top_linear).isShown());
        assertTrue(activity.findViewById(R.id.sb).isShown());
        assertEquals(82, activity.findViewById(R.id.iv_music).getWidth());
        FrameLayout.LayoutParams piano = (FrameLayout.LayoutParams) activity.findViewById(R.id.pv).getLayoutParams();
        // The piano's height is the screen's 1080 px less 127 px twice, and its top margin is
        // checked on its own.
        assertEquals(1080 - 127 - 127, piano.height);
        assertEquals(106, piano.topMargin);

        // MainActivity starts the splash during launch; this reads that start back as an intent.
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertFalse(splashActivity.isFinishing());
        // Message 1 is what the ad callbacks send; the handler runs on the main looper, hence the
        // idle before the check.
        SplashActivity.handler.sendEmptyMessage(1);
        shadowOf(getMainLooper()).idle();
        assertTrue(splashActivity.isFinishing());
    }

    @Test
    public void exitDialogAsksAndCloses() {
        MainActivity activity = launch();
        // Back doesn't leave the app but opens a confirmation dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Confirmation !", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Yes", ((Button) dialog.findViewById(R.id.button)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button1).getVisibility());

        // The close button dismisses the dialog and leaves the activity running.
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateUsOpensStoreAppElseWebPage() {
        MainActivity activity = launch();
        // Drops the splash start, so the next started activity read here is the store's.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.button1)).performClick();
        // Rate us opens the store app's market link for the package and dismisses the dialog.
        assertEquals(Uri.parse("market://details?id=com.ixterix.harmonium"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());

        // With no app for market: links, the web store page opens instead.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.ixterix.harmonium");
        // Only the web page gets a registered handler, and with checkActivities on Robolectric
        // throws for an intent that no activity resolves, so the market link fails and the button
        // falls back to the web link.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A fresh dialog is needed because the first one was dismissed.
        activity.onBackPressed();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.button1)).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
