package piano.sdk.core.listener;

import piano.sdk.core.entity.PianoKey;

/** Told of each key that a finger presses. */
public interface PianoClickListener {
    /**
     * Called on touch down, before the finger lifts. The index counts within the key's type and
     * group.
     */
    void onPianoClick(PianoKey.KeyType type, PianoKey.Voice voice, int group, int index);
}
