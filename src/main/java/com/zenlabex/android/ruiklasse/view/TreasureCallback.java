package com.zenlabex.android.ruiklasse.view;

/**
 * Four notifications, with no arguments and no results, for confirming, retrying, exiting and
 * starting.
 */
public interface TreasureCallback {
    void onConfirm();

    void onRetry();

    void onExit();
    
    void onStart();
}
