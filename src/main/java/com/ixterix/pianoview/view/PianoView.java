/*
 * Builds the 88 keys once in the constructor, lays them out from the view's height in
 * onSizeChanged, and draws and hit-tests them in unscrolled keyboard coordinates, with the view's
 * own scrollX doing the scrolling. A touch presses the key under the finger, plays its SoundPool
 * sample and tells the click listener. autoPlay walks a note list through the main-thread handler,
 * pressing and releasing one key per step. Sounds load when the view is first attached, and the
 * load listener hears the progress, the end or an error. Touch and auto-play share each key's
 * pressed flag, and both trigger a redraw.
 */
package com.ixterix.pianoview.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import piano.sdk.core.entity.PianoKey;
import piano.sdk.core.entity.PianoNote;
import piano.sdk.core.listener.AutoPlayListener;
import piano.sdk.core.listener.LoadMusicListener;
import piano.sdk.core.listener.PianoClickListener;

/**
 * An 88-key keyboard, A0 to C8, wider than the screen and scrolled by percent. Each key sounds
 * its own file in res/raw, named after its note and group (c4 is middle C, a_sharp0 the second
 * key), through a SoundPool that loads once the view is attached.
 */
public class PianoView extends View {

    /** MIDI numbers of A0 and C8. */
    private static final int FIRST_NOTE = 21;
    private static final int LAST_NOTE = 108;
    /** Key sizes as parts of the view's height. */
    private static final float WHITE_KEY_WIDTH = 0.2f;
    private static final float BLACK_KEY_HEIGHT = 0.6f;
    private static final float BLACK_KEY_WIDTH = 0.12f;
    private static final int PRESSED_COLOR = Color.rgb(255, 179, 0);
    /**
     * Up to this many key sounds can sound together in the pool.
     */
    private static final int MAX_STREAMS = 10;

    /** All keys from the lowest up. */
    private final List<PianoKey> keys = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PianoClickListener pianoClickListener;
    private LoadMusicListener loadMusicListener;
    private AutoPlayListener autoPlayListener;
    private SoundPool soundPool;
    /**
     * Counts successful load callbacks; 88 of them means every key is ready.
     */
    private int loadedSounds;
    /**
     * Set by a failure, after which further load callbacks are ignored.
     */
    private boolean loadFailed;
    /**
     * Total width of the white keys, set in onSizeChanged; zero until the first layout.
     */
    private int pianoWidth;
    /**
     * Last scroll percent, kept so that a new size can reapply it.
     */
    private int progress;
    /**
     * The key held by the current touch, released on ACTION_UP or ACTION_CANCEL.
     */
    private PianoKey touchedKey;

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // group and the two counters follow the octave of the previous note; they start at group
        // 0, which is where A0 falls, so the first key needs no reset.
        int group = 0, whiteIndex = 0, blackIndex = 0;
        for (int note = FIRST_NOTE; note <= LAST_NOTE; note++) {
            // MIDI note n lies in octave n / 12 - 1: 21 (A0) gives 0, 24 (C1) gives 1 and 108 (C8)
            // gives 8; entering a new octave restarts both per-colour counters.
            if (note / 12 - 1 != group) {
                group = note / 12 - 1;
                whiteIndex = blackIndex = 0;
            }
            // Voice lists C to B in semitone order, so note % 12 picks it: 21 % 12 = 9 is A, and
            // 22 gives A_SHARP.
            PianoKey.Voice voice = PianoKey.Voice.values()[note % 12];
            // A sharp voice makes a black key; the index counts keys of the same colour within the
            // group, so in group 0 A0 and B0 are white 0 and 1 and A#0 is black 0.
            keys.add(voice.name().endsWith("_SHARP")
                    ? new PianoKey(PianoKey.KeyType.BLACK, voice, group, blackIndex++)
                    : new PianoKey(PianoKey.KeyType.WHITE, voice, group, whiteIndex++));
        }
    }

    public void setOnPianoClickListener(PianoClickListener listener) {
        pianoClickListener = listener;
    }

    public void setOnLoadMusicListener(LoadMusicListener listener) {
        loadMusicListener = listener;
    }

    public void setAutoPlayListener(AutoPlayListener listener) {
        autoPlayListener = listener;
    }

    public int getLayoutWidth() {
        return getWidth();
    }

    public int getPianoWidth() {
        return pianoWidth;
    }

    /** Scrolls the keyboard: 0 shows its left end, 100 its right end. */
    public void scroll(int progress) {
        this.progress = progress;
        // The range is the part of the keyboard that doesn't fit: with a 1280 px view and a 5720
        // px keyboard, 50 percent gives (5720 - 1280) * 50 / 100 = 2220. Before layout both widths
        // are zero, and a keyboard narrower than the view gives a negative range, which max turns
        // into 0.
        scrollTo(Math.max(0, (pianoWidth - getWidth()) * progress / 100), 0);
    }

    /** Holds each note's key down in turn, sounding it, for the note's duration. */
    public void autoPlay(ArrayList<PianoNote> notes) {
        // The start callback comes first and play handles the first note synchronously, so an
        // empty list gets onAutoPlayStop straight away.
        if (autoPlayListener != null) {
            autoPlayListener.onAutoPlayStart();
        }
        play(notes, 0);
    }

    private void play(List<PianoNote> notes, int position) {
        if (position == notes.size()) {
            if (autoPlayListener != null) {
                autoPlayListener.onAutoPlayStop();
            }
            return;
        }
        PianoNote note = notes.get(position);
        PianoKey key = findKey(note);
        // A note with no matching key acts as a rest: nothing sounds, but its duration still
        // passes.
        if (key != null) {
            press(key);
        }
        // Each step posts the next one after this note's duration, so the notes run back to back
        // on the main thread without blocking it; releasing before the next press lets a repeated
        // note light and sound again.
        handler.postDelayed(() -> {
            if (key != null) {
                release(key);
            }
            play(notes, position + 1);
        }, note.duration);
    }

    private PianoKey findKey(PianoNote note) {
        for (PianoKey key : keys) {
            // PianoNote carries no voice, so keys match on type, group and index alone, and the
            // first match in low-to-high order wins.
            if (key.type == note.type && key.group == note.group && key.index == note.index) {
                return key;
            }
        }
        return null;
    }

    private void press(PianoKey key) {
        key.pressed = true;
        // Before loadSounds has run the pool is null, and the key only lights up.
        if (soundPool != null) {
            soundPool.play(key.soundId, 1f, 1f, 1, 0, 1f);
        }
        // invalidate schedules onDraw so that the pressed colour shows.
        invalidate();
    }

    private void release(PianoKey key) {
        key.pressed = false;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching the view reuses the existing pool instead of loading every sound again.
        if (soundPool == null) {
            loadSounds();
        }
    }

    private void loadSounds() {
        soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        // The listener is set before any load call, so no completion can arrive unheard; status 0
        // means the sample loaded.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (loadFailed) {
                return;
            }
            if (status != 0) {
                failLoad(new IOException("sound " + sampleId + " could not be loaded"));
                return;
            }
            // Progress is the loaded share in whole percent: 44 of 88 gives 50, and hideLoading
            // comes only at 88 of 88. The count grows even when no listener is set.
            loadedSounds++;
            if (loadMusicListener != null) {
                loadMusicListener.onLoadProgress(loadedSounds * 100 / keys.size());
                if (loadedSounds == keys.size()) {
                    loadMusicListener.hideLoading();
                }
            }
        });
        // showLoading comes before the first load, and so before any progress report.
        if (loadMusicListener != null) {
            loadMusicListener.showLoading();
        }
        for (PianoKey key : keys) {
            // The resource name is the voice in lower case followed by the group: C in group 4
            // gives c4, and A_SHARP in group 0 gives a_sharp0.
            String name = key.voice.name().toLowerCase(Locale.ROOT) + key.group;
            int resId = getResources().getIdentifier(name, "raw", getContext().getPackageName());
            // getIdentifier returns 0 for a missing resource. The first missing one reports an
            // error and the keys after it are not loaded; samples already queued can still
            // complete, and loadFailed makes the listener ignore them.
            if (resId == 0) {
                failLoad(new Resources.NotFoundException("raw/" + name));
                return;
            }
            // press passes this id to play; the sample can be played only once its load completes.
            key.soundId = soundPool.load(getContext(), resId, 1);
        }
    }

    /**
     * The flag is set before the listener is told, so the callbacks that follow are dropped.
     */
    private void failLoad(Exception e) {
        loadFailed = true;
        if (loadMusicListener != null) {
            loadMusicListener.onLoadError(e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All sizes follow the height alone: at h = 550, white keys are 110 px wide and black keys
        // 66 px wide and 330 px long; the casts truncate.
        int whiteWidth = (int) (h * WHITE_KEY_WIDTH);
        int blackWidth = (int) (h * BLACK_KEY_WIDTH);
        int blackHeight = (int) (h * BLACK_KEY_HEIGHT);
        int whiteCount = 0;
        for (PianoKey key : keys) {
            if (key.type == PianoKey.KeyType.WHITE) {
                // whiteCount is incremented inside the call, so the i-th white key runs from i *
                // whiteWidth to (i + 1) * whiteWidth over the full height.
                key.area.set(whiteCount * whiteWidth, 0, ++whiteCount * whiteWidth, h);
            } else {
                // A black key lies over the edge between the white keys on either side.
                int edge = whiteCount * whiteWidth;
                // whiteCount counts the white keys placed so far, so the edge is the right side of
                // the previous white key: A#0 follows A0, so at h = 550 its edge is 110 and its
                // area runs from 77 to 143.
                key.area.set(edge - blackWidth / 2, 0, edge + blackWidth / 2, blackHeight);
            }
        }
        // 52 white keys give the full width, 5720 px at h = 550.
        pianoWidth = whiteCount * whiteWidth;
        // Reapplying the saved percent keeps the same relative position after a resize.
        scroll(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // White keys go first so that the black ones, which overlap them, are painted on top.
        drawKeys(canvas, PianoKey.KeyType.WHITE, Color.WHITE);
        drawKeys(canvas, PianoKey.KeyType.BLACK, Color.BLACK);
    }

    /**
     * Areas are in keyboard coordinates, because View.draw has already shifted the canvas by the
     * scroll offset.
     */
    private void drawKeys(Canvas canvas, PianoKey.KeyType type, int color) {
        for (PianoKey key : keys) {
            if (key.type == type) {
                // The shared paint is switched back to FILL for each key: the key is filled in its
                // colour, or in the pressed colour, and then outlined in dark grey.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(key.pressed ? PRESSED_COLOR : color);
                canvas.drawRect(key.area, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.DKGRAY);
                canvas.drawRect(key.area, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Only the first finger's down is handled; ACTION_POINTER_DOWN and ACTION_MOVE fall
            // through, so sliding the finger does not change the held key.
            case MotionEvent.ACTION_DOWN:
                // Touch x is in view coordinates; adding scrollX turns it into keyboard x, which
                // matches the unscrolled key areas.
                touchedKey = keyAt((int) event.getX() + getScrollX(), (int) event.getY());
                if (touchedKey != null) {
                    press(touchedKey);
                    if (pianoClickListener != null) {
                        pianoClickListener.onPianoClick(touchedKey.type, touchedKey.voice, touchedKey.group, touchedKey.index);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedKey != null) {
                    release(touchedKey);
                    touchedKey = null;
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view, including the
        // ACTION_UP that releases the key.
        return true;
    }

    /** The key under a point of the keyboard; a black key wins over the white one below it. */
    private PianoKey keyAt(int x, int y) {
        // White keys meet only at their edges, and Rect.contains excludes the right and bottom
        // edges, so at most one white key matches. A black key is returned at once: at keyboard
        // point (120, 100), A0 misses and A#0 (77 to 143, y below 330) is returned before B0 is
        // reached.
        PianoKey white = null;
        for (PianoKey key : keys) {
            if (key.area.contains(x, y)) {
                if (key.type == PianoKey.KeyType.BLACK) {
                    return key;
                }
                white = key;
            }
        }
        return white;
    }
}
