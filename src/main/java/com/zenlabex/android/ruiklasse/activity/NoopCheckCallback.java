/*
 * CheckCallback whose shouldInterceptTouch always returns false, so touches are never intercepted
 * through it. The stored activity is not read.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.CheckCallback;

final class NoopCheckCallback implements CheckCallback {
    final NewMainActivity owner;

    NoopCheckCallback(NewMainActivity activity) {
        owner = activity;
    }

    @Override
    public boolean shouldInterceptTouch() {
        return false;
    }
}
