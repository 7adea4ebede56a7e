package piano.sdk.core.listener;

/** Told when an auto-play tune starts and when its last note has ended. */
public interface AutoPlayListener {
    void onAutoPlayStart();

    /**
     * Runs on the main looper after the last note's duration. An empty tune starts and stops at
     * once.
     */
    void onAutoPlayStop();
}
