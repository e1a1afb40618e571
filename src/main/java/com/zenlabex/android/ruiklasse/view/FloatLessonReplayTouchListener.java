/*
 * Drags the replay control inside its container. A down event records the start point. Each move
 * adds the change since the previous event to the child's left and top margins, tracks the
 * farthest squared distance from the start, and has the container lay the child out again. On
 * release the margins are saved in the application, so addToContainer puts the control back there.
 * Unlike the help icon's listener, a release triggers nothing else.
 */
package com.zenlabex.android.ruiklasse.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class FloatLessonReplayTouchListener implements View.OnTouchListener {
	boolean moved;
	final FloatLessonReplayControl owner;
	float downX;
	float downY;
	float lastX;
	float lastY;
	/**
	 * Peak squared distance from the down point; above 100 the gesture counts as moved.
	 */
	float maxDistance;

    FloatLessonReplayTouchListener(FloatLessonReplayControl floatLessonReplayControl) {
    	this.owner = floatLessonReplayControl;
        this.moved = false;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        motionEvent.getX();
        motionEvent.getY();
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = rawX;
            this.downY = rawY;
            this.lastX = rawX;
            this.lastY = rawY;
            this.moved = false;
            this.maxDistance = 0.0f;
        } else if (action == MotionEvent.ACTION_MOVE) {
            LinearLayout.LayoutParams layoutParams = this.owner.layoutParams;
            // Raw coordinates are screen-absolute, so the step stays correct while the child moves
            // under the finger.
            layoutParams.leftMargin = ((int) (rawX - this.lastX)) + layoutParams.leftMargin;
            layoutParams.topMargin = ((int) (rawY - this.lastY)) + layoutParams.topMargin;
            float f = ((rawX - this.downX) * (rawX - this.downX)) + ((rawY - this.downY) * (rawY - this.downY));
            // Example: 8 px right and 7 px down give 113, which is over the threshold; 6 and 8
            // give 100, which is not.
            if (this.maxDistance < f) {
                this.maxDistance = f;
            }
            if (this.maxDistance > 100.0f) {
                this.moved = true;
            }
            Log.d("FloatLessonReplayControlLayout", "FloatLessonReplayControlLayout layoutParams.leftMargin " + this.owner.layoutParams.leftMargin + " layoutParams.topMargin " + this.owner.layoutParams.topMargin + " maxDistance " + this.maxDistance + " rawx " + rawX + " rawy " + rawY + " downX " + this.downX + " downY " + this.downY);
            // Changing the margins alone does not move the child; the container must lay it out
            // again.
            this.owner.container.updateViewLayout(this.owner.childView, this.owner.layoutParams);
            this.lastX = rawX;
            this.lastY = rawY;
        } else if (action == MotionEvent.ACTION_UP) {
            RuiKlasseApplication.replayControlLeft = this.owner.layoutParams.leftMargin;
            RuiKlasseApplication.replayControlTop = this.owner.layoutParams.topMargin;
        }
        // Returning false lets the child's own click handling, and so its click listener, still
        // see the events.
        return false;
    }
}
