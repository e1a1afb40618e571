/*
 * Registering this listener makes the child view clickable, so the view keeps receiving the move
 * events the drag listener uses.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class FloatLessonReplayClickListener implements View.OnClickListener {
	final FloatLessonReplayControl owner;

    FloatLessonReplayClickListener(FloatLessonReplayControl floatLessonReplayControl) {
        this.owner = floatLessonReplayControl;
    }

    public final void onClick(View view) {
    }
}
