/*
 * On click, empties NewMainActivity's lessonItems, starts ActionWorkerThread with code 61223 and
 * disables the try-again button.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ClearListClickListener implements android.view.View.OnClickListener {
    final NewMainActivity activity;

    ClearListClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Holding the lessonItems lock keeps other code that synchronizes on the same list from
        // seeing it while it is being cleared.
        synchronized (activity.lessonItems) {
            // 清空队列
            activity.lessonItems.clear();
            new ActionWorkerThread(activity, 61223)
                    .start();
            activity.tryAgainButton.setEnabled(false);
        }
    }
}
