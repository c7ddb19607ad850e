/*
 * Stand-in for the Appache ads library, which no package registry serves: the callbacks that
 * MainActivity implements.
 */
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onAdLoaded();

    void onFailed();

    void onAdClosed();
}
