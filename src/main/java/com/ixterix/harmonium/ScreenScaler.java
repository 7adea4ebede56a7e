package com.ixterix.harmonium;

/**
 * Maps sizes given for a 720 px high reference screen to this screen's height. MainActivity
 * fills the screen size in onCreate before any scale() call.
 */
public class ScreenScaler {

    static final int REFERENCE_HEIGHT = 720;
    private static final ScreenScaler instance = new ScreenScaler();

    int screenWidth;
    int screenHeight;

    public static ScreenScaler getInstance() {
        return instance;
    }

    /** For example, on a 1440 px high screen scale(85) is 170. */
    public int scale(int size) {
        // Multiplies before dividing so small sizes keep their precision; the result rounds down,
        // e.g. 1080 * 85 / 720 = 127.
        return screenHeight * size / REFERENCE_HEIGHT;
    }
}
