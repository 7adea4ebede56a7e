/*
 * Robolectric tests of the keyboard inside MainActivity: touch hits and their sounds, scrolling by
 * seek bar and arrow buttons, the auto-played tune and the sound-loading dialog. Taps go to the
 * window's decor view in screen pixels, so a key's keyboard y is the tap's y less 71. Sound
 * playback and loading are checked through ShadowSoundPool on the view's private pool, which Start
 * exposes.
 */
package com.ixterix.harmonium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.SeekBar;

import com.ixterix.pianoview.view.PianoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * The keyboard on a 1280 x 720 screen: 550 px high from y = 71, so white keys are 110 px wide
 * (A0 at x 0, B0 at 110, C1 at 220, ...) and black keys 66 px wide and 330 px long.
 */
public class PianoTest extends HostedApp {

    @Test
    public void touchedKeySoundsAndIsReported() throws Exception {
        MainActivity activity = launch();
        ShadowSoundPool sounds = shadowOf(Start.soundPool(activity));
        // x 600 falls in the sixth white key, 550 to 660, which is F1, white index 3 in group 1;
        // keyboard y 500 is below every black key.
        Start.tap(activity.getWindow().getDecorView(), 600, 571);
        assertTrue(sounds.wasResourcePlayed(R.raw.f1));
        // A0 and B0 meet at x 110 under the black key A#0, which wins where it lies.
        Start.tap(activity.getWindow().getDecorView(), 120, 171);
        assertTrue(sounds.wasResourcePlayed(R.raw.a_sharp0));
        assertFalse(sounds.wasResourcePlayed(R.raw.b0));
        assertEquals("Type:WHITE Group:1---Position:3", ShadowLog.getLogsForTag("TAG").get(1).msg);
        assertEquals("Type:BLACK Group:0---Position:0", ShadowLog.getLogsForTag("TAG").get(3).msg);
    }

    @Test
    public void seekBarAndArrowsScrollByScreens() {
        MainActivity activity = launch();
        PianoView piano = activity.findViewById(R.id.pv);
        SeekBar seekBar = activity.findViewById(R.id.sb);
        seekBar.setProgress(50);
        // 50 percent scrolls half of the 4440 px overflow, which is 2220.
        assertEquals((5720 - 1280) / 2, piano.getScrollX());

        // One screen is 1280 * 100 / 5720 = 22 percent.
        activity.findViewById(R.id.iv_right_arrow).performClick();
        // 50 + 22 = 72; two more steps make 94 and then reach 100, where the test expects the
        // progress to stop.
        assertEquals(72, seekBar.getProgress());
        activity.findViewById(R.id.iv_right_arrow).performClick();
        activity.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals(100, seekBar.getProgress());
        assertEquals(5720 - 1280, piano.getScrollX());
        // Five steps of 22 back from 100 pass 78, 56, 34 and 12 and then stop at 0.
        for (int click = 0; click < 5; click++) {
            activity.findViewById(R.id.iv_left_arrow).performClick();
        }
        assertEquals(0, seekBar.getProgress());
        assertEquals(0, piano.getScrollX());
    }

    @Test
    public void arrowsJumpToEndsBeforeKeyboardIsLaidOut() {
        // The activity is only created, not laid out, so the piano and window widths are still
        // zero; the test expects each arrow to reach its end in one click.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        SeekBar seekBar = activity.findViewById(R.id.sb);
        activity.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals(100, seekBar.getProgress());
        activity.findViewById(R.id.iv_left_arrow).performClick();
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void musicButtonPlaysTuneOnceAtATime() throws Exception {
        MainActivity activity = launch();
        ShadowSoundPool sounds = shadowOf(Start.soundPool(activity));
        // The music button scrolls to the middle and starts the tune.
        activity.findViewById(R.id.iv_music).performClick();
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.sb)).getProgress());
        assertEquals("onPianoAutoPlayStart", ShadowToast.getTextOfLatestToast());

        int[] keys = {R.raw.c4, R.raw.c4, R.raw.g4, R.raw.g4, R.raw.a4, R.raw.a4, R.raw.g4, R.raw.f4};
        int[] durations = {500, 500, 500, 500, 500, 500, 1000, 500};
        // Each note sounds once when it starts. After the record is cleared, advancing to one ms
        // before the note's end shows no new playback of its key, and the last ms starts the next
        // note, so the repeated c4 sounds once for each step.
        for (int note = 0; note < keys.length; note++) {
            assertEquals(1, sounds.getResourcePlaybacks(keys[note]).size());
            sounds.clearPlayed();
            advance(durations[note] - 1);
            assertTrue(sounds.getResourcePlaybacks(keys[note]).isEmpty());
            advance(1);
        }

        // A click during the tune brings no new toast, so no second tune starts.
        activity.findViewById(R.id.iv_music).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        // Thirty seconds outlast the tune, and a click after that starts it again: start, stop and
        // start make three toasts.
        advance(30000);
        assertEquals("onPianoAutoPlayStop", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_music).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void loadingDialogShowsUntilAllKeySoundsLoad() throws Exception {
        MainActivity activity = launch();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Robolectric's pool never completes a load by itself, so the test reports every raw
        // resource as loaded.
        Start.deliverSoundLoads(activity);
        assertFalse(loading.isShowing());
    }

    @Test
    public void failedKeySoundShowsLoadError() throws Exception {
        MainActivity activity = launch();
        // A failed load for a single key hides the loading dialog and shows the error toast.
        shadowOf(Start.soundPool(activity)).notifyResourceLoaded(R.raw.c4, false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Music Load Error Please Restart", ShadowToast.getTextOfLatestToast());
    }
}
