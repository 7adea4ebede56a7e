package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (not served here): the error of a load. */
public class AdError {
}
