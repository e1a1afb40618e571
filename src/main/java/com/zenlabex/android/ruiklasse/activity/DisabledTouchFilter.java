/*
 * CheckCallback whose shouldInterceptTouch returns false on every call and depends on no state,
 * the same answer DefaultTouchFilter gives.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.CheckCallback;

final class DisabledTouchFilter implements CheckCallback {
    final BaseActivity activity;

    DisabledTouchFilter(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final boolean shouldInterceptTouch() {
        return false;
    }
}
