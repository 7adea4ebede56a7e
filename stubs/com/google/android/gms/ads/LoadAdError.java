package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here):  the error of a load that was not filled. */
public class LoadAdError extends AdError {

    /** The code a request that no ad fills answers with. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
