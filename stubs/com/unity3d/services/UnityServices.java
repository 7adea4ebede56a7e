package com.unity3d.services;

/** Stand-in for the Unity Ads SDK (not served here):  why initialisation failed. */
public final class UnityServices {

    public enum UnityServicesError {
        INIT_FAILED
    }

    private UnityServices() {
    }
}
