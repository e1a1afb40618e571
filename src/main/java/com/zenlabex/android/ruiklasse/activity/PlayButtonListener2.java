/*
 * Resumes lesson replay, the reverse of PauseButtonListener: showButton goes away, hideButton
 * appears and the bound service resumes. When lessonReplayBinder is null, as after replay is
 * stopped, only the visibility changes.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.ImageButton;

final class PlayButtonListener2 implements View.OnClickListener {
    final BaseActivity activity;
    private final ImageButton showButton;
    private final ImageButton hideButton;

    PlayButtonListener2(BaseActivity baseActivity, ImageButton button, ImageButton button2) {
        this.activity = baseActivity;
        this.showButton = button;
        this.hideButton = button2;
    }

    @Override
    public final void onClick(View view) {
        this.showButton.setVisibility(View.GONE);
        this.hideButton.setVisibility(View.VISIBLE);
        if (this.activity.lessonReplayBinder != null) {
            this.activity.lessonReplayBinder.resumeReplay();
        }
    }
}
