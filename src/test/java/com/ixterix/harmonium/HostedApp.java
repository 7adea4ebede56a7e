package com.ixterix.harmonium;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: MainActivity launched as the app starts it on a landscape phone, the ad
 * state that Robolectric keeps across tests reset, and the lines printed while a test runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public abstract class HostedApp {

    /**
     * Collects everything printed during a test; shownInterstitials reads the ad lines from it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream standardOut;

    @Before
    public void resetAdState() throws Exception {
        // Robolectric keeps static fields across tests, so every piece of ad state a test can set
        // is reset before each launch.
        System.clearProperty("ads.nofill");
        MainActivity.showFirstAd = true;
        MainActivity.facebookInterstitial = null;
        MainActivity.handler = null;
        SplashActivity.handler = null;
        // admobInterstitial is private static, so it is cleared by reflection.
        Field admob = MainActivity.class.getDeclaredField("admobInterstitial");
        admob.setAccessible(true);
        admob.set(null, null);
        standardOut = System.out;
        // Autoflush puts each line in the buffer at once. restoreOut puts the stream back even
        // when a test fails.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreOut() {
        System.setOut(standardOut);
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what launch posted to the main looper before the test looks.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static void advance(int ms) {
        // Moves the paused looper's clock forward, running every task due within ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The networks whose interstitials were shown so far, in order. */
    List<String> shownInterstitials() {
        List<String> shown = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            if (line.endsWith("interstitial shown and closed")) {
                // The network is the second space-separated word of such a line.
                shown.add(line.split(" ")[1]);
            }
        }
        return shown;
    }
}
