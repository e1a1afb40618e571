/*
 * CheckCallback that answers false to every shouldInterceptTouch call, without looking at the
 * activity or the touch.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.CheckCallback;

final class DefaultTouchFilter implements CheckCallback {
    final BaseActivity activity;

    DefaultTouchFilter(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final boolean shouldInterceptTouch() {
        return false;
    }
}
