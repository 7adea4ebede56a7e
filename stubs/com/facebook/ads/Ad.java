package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (not served here):  an ad that callbacks name. */
public interface Ad {
}
