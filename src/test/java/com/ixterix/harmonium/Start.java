/*
 * Runs MainActivity under Robolectric as a single JUnit test and turns lines of standard input
 * into user actions, printing what happens. main runs that test through JUnitCore, prints any
 * failure traces and exits with 0 on success or 1 otherwise. After each command, settle runs the
 * main looper, opens the activities the app started, drops the finished ones and prints new
 * toasts, so the activity stack and the printed log keep step with the app. The static helpers
 * tap, soundPool and deliverSoundLoads are shared with the tests.
 */
package com.ixterix.harmonium;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixterix.pianoview.view.PianoView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the app in Robolectric, its host here, and reads one command a line from
 * standard input: tap X Y, back, wait MS, shot FILE (see README.md). Its name keeps it out of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Open activities, top one first; the bottom entry is the first MainActivity and settle never
     * pops it.
     */
    private final Deque<Activity> activities = new ArrayDeque<>();
    /**
     * The number of toasts already printed, so that each settle prints only newer ones.
     */
    private int toastsShown;

    public static void main(String[] args) {
        // Running the class through JUnitCore gives it Robolectric's runner and its Config
        // annotation.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Log output goes to standard output, next to the command results.
        ShadowLog.stream = System.out;
        activities.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        // getLast is the first MainActivity, under any activity settle has pushed; its sounds are
        // reported loaded so that the keys can play.
        deliverSoundLoads(activities.getLast());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // An empty line gives an empty first word and prints the help. A tap or wait without
            // its numbers throws, which fails the run, and main prints the trace.
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "tap":
                    tap(topWindow(), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    break;
                case "back":
                    // back goes to the top activity, even while a dialog is showing.
                    activities.peek().onBackPressed();
                    break;
                case "wait":
                    // wait moves the main looper clock, running whatever falls due in that time.
                    HostedApp.advance(Integer.parseInt(words[1]));
                    break;
                case "shot":
                    shot(topWindow(), words[1]);
                    break;
                default:
                    System.out.println("commands: tap X Y, back, wait MS, shot FILE");
            }
            settle();
        }
    }

    /** Robolectric's SoundPool never finishes a load by itself: this finishes every key's. */
    static void deliverSoundLoads(Activity activity) throws Exception {
        ShadowSoundPool sounds = shadowOf(soundPool(activity));
        // Every field of R.raw is a raw resource id, so this covers each key sound.
        for (Field raw : R.raw.class.getFields()) {
            sounds.notifyResourceLoaded(raw.getInt(null), true);
        }
    }

    static SoundPool soundPool(Activity activity) throws Exception {
        // Reads PianoView's private pool by reflection from the activity's pv view.
        Field field = PianoView.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(activity.findViewById(R.id.pv));
    }

    /** Runs the main looper, opens the app's started activities and drops the finished ones. */
    private void settle() throws Exception {
        shadowOf(getMainLooper()).idle();
        // For each intent the app started, its own activities are built and pushed, and anything
        // else, such as a store link, is only printed. The looper runs again after each one, since
        // a new activity may start more.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activities.push(Robolectric.buildActivity(type, intent).setup().get());
                System.out.println("opened " + type.getSimpleName());
            } else {
                System.out.println("started " + intent.getAction() + " " + intent.getData());
            }
            shadowOf(getMainLooper()).idle();
        }
        // Finished activities are popped from the top, but at least the bottom one is kept.
        while (activities.size() > 1 && activities.peek().isFinishing()) {
            System.out.println("closed " + activities.pop().getClass().getSimpleName());
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            // Only the latest toast's text is printed, even when several appeared since the last
            // settle.
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** A showing dialog's window, else the top activity's. */
    private View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, hence the isShowing
        // check.
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activities.peek().getWindow().getDecorView();
    }

    static void tap(View window, int x, int y) {
        // A down and then an up at the same point, 50 ms apart in event time. Dispatching to the
        // decor view makes x and y window pixels, and the looper clock does not move.
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void shot(View window, String file) throws IOException {
        // Draws the window into a bitmap of its own size and writes it out as a PNG; the NATIVE
        // graphics mode is what makes Robolectric draw real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
