package piano.sdk.core.listener;

/** Follows the loading of the key sounds. */
public interface LoadMusicListener {
    void showLoading();

    /** @param progress the percent of the key sounds loaded so far */
    void onLoadProgress(int progress);

    void hideLoading();

    /**
     * After this, no more progress is reported for the load.
     */
    void onLoadError(Exception e);
}
