package piano.sdk.core.entity;

/** One step of an auto-play tune: the key to hold down and for how long, in ms. */
public class PianoNote {

    /**
     * Matched against a key's type, group and index. A note that matches no key plays as silence.
     */
    public final PianoKey.KeyType type;
    public final int group;
    public final int index;
    /**
     * Also the delay before the next note starts.
     */
    public final long duration;

    public PianoNote(PianoKey.KeyType type, int group, int index, long duration) {
        this.type = type;
        this.group = group;
        this.index = index;
        this.duration = duration;
    }
}
