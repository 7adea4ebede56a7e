package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (not served here):  a banner size. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    /**
     * Unlike the SDK's, this size carries no width or height.
     */
    private AdSize() {
    }
}
