package piano.sdk.core.entity;

import android.graphics.Rect;

/** One key of the keyboard: its type, its note, its place within its group and its area. */
public class PianoKey {

    public enum KeyType {
        WHITE, BLACK
    }

    /** The key's note within its octave, in order from C. */
    public enum Voice {
        /**
         * The order must match MIDI note % 12, because PianoView indexes values() with it.
         */
        C, C_SHARP, D, D_SHARP, E, F, F_SHARP, G, G_SHARP, A, A_SHARP, B
    }

    public final KeyType type;
    public final Voice voice;
    /** The octave group: 0 holds A0 to B0, 1 to 7 run C to B, 8 holds C8 alone. */
    public final int group;
    /** The key's place among the keys of its type in its group. */
    public final int index;
    /** Where the key lies in the view, before scrolling. */
    public final Rect area = new Rect();
    /**
     * Filled in when the key's sound starts loading; it stays 0 if loading stops first.
     */
    public int soundId;
    /**
     * Set while a finger or auto-play holds the key; drawn as the highlight.
     */
    public boolean pressed;

    public PianoKey(KeyType type, Voice voice, int group, int index) {
        this.type = type;
        this.voice = voice;
        this.group = group;
        this.index = index;
    }
}
