/*
 * Callbacks MainActivity implements to receive button presses per screen and dialog, plus page
 * names.
 */
package com.garnetec.antistressballtoy;

public interface OnSelect {
    void onStartFragment(int buttonIndex);
    void onSelectFragment(int buttonIndex, int mode);
    void onDialogSelect(int buttonIndex);
    void onGameFragment(int buttonIndex, int adsMode);
    void onAnalytics(String page);
    void onDialogRatingSelected(int buttonIndex);
}
