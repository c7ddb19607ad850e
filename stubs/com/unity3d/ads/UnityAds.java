/*
 * Stand-in for the Unity Ads SDK, which no package registry serves: it keeps the calls that
 * MainActivity makes and plays no video. It is initialized once initialize has been called and
 * has a video ready from then on.
 */
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    private static boolean initialized;

    private UnityAds() {
    }

    /** The listener is not used by this stand-in. */
    public static void initialize(Activity activity, String gameId, Object listener) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    /**
     * Empty here; real Unity Ads shows ads.
     */
    public static void show(Activity activity) {
    }
}
