/*
 * Pauses lesson replay. The button pair is swapped, showing showButton and hiding hideButton, then
 * the bound replay service is told to pause. PlayButtonListener2 does the reverse swap and
 * resumes. With no binder, only the buttons change.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.ImageButton;

final class PauseButtonListener implements View.OnClickListener {
    final BaseActivity activity;
    private final ImageButton showButton;
    private final ImageButton hideButton;

    PauseButtonListener(BaseActivity baseActivity, ImageButton button, ImageButton button2) {
        this.activity = baseActivity;
        this.showButton = button;
        this.hideButton = button2;
    }

    @Override
    public final void onClick(View view) {
        this.showButton.setVisibility(View.VISIBLE);
        this.hideButton.setVisibility(View.GONE);
        if (this.activity.lessonReplayBinder != null) {
            this.activity.lessonReplayBinder.pauseReplay();
        }
    }
}
