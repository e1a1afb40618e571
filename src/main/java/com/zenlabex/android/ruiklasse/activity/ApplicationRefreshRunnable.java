/*
 * Dismisses the comment layer on whichever activity is current when it runs, not on the stored
 * activity.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ApplicationRefreshRunnable implements Runnable {
    final BaseActivity activity;

    ApplicationRefreshRunnable(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        RuiKlasseApplication.getCurrentActivity().dismissCommentLayer();
    }
}
