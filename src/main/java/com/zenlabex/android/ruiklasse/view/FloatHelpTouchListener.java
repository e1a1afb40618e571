/*
 * Turns touches on the floating help icon into either a drag or a tap. A down event records the
 * start point. Each move shifts the overlay window's x and y by the change since the previous
 * event, applies that through the window manager, and tracks the farthest squared distance from
 * the start. On release, a gesture that never went past the threshold opens the help dialog and
 * hides the icon. Every release saves the final position in the application for the next show().
 */
package com.zenlabex.android.ruiklasse.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class FloatHelpTouchListener implements View.OnTouchListener {
	/**
	 * Set once the gesture has gone far enough to count as a drag; reset on every down event.
	 */
	boolean moved;
	final FloatHelpView owner;
	float downX;
	float downY;
	float lastX;
	float lastY;
	/**
	 * Largest squared distance from the down point seen so far, so moving back to the start still
	 * counts as a drag.
	 */
	float maxDistance;

	 FloatHelpTouchListener(FloatHelpView floatHelpView) {
	    	this.owner = floatHelpView;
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
	            WindowManager.LayoutParams layoutParams = this.owner.layoutParams;
	            // Raw coordinates are screen-absolute, so the step is unaffected by the window
	            // moving under the finger.
	            layoutParams.x = ((int) (rawX - this.lastX)) + layoutParams.x;
	            layoutParams.y = ((int) (rawY - this.lastY)) + layoutParams.y;
	            // squared distance from the down point; above 100 counts as a drag
	            float f = ((rawX - this.downX) * (rawX - this.downX)) + ((rawY - this.downY) * (rawY - this.downY));
	            // Example: 8 px right and 7 px down give 64 + 49 = 113, which is a drag; 6 and 8
	            // give exactly 100, which is still a tap.
	            if (this.maxDistance < f) {
	                this.maxDistance = f;
	            }
	            if (this.maxDistance > 100.0f) {
	                this.moved = true;
	            }
	            Log.d("FloatHelpView", "FloatHelpView mWMParams.x " + this.owner.layoutParams.x + " mWMParams.y " + this.owner.layoutParams.y + " maxDistance " + this.maxDistance);
	            this.owner.windowManager.updateViewLayout(this.owner.view, this.owner.layoutParams);
	            this.lastX = rawX;
	            this.lastY = rawY;
	        } else if (action == MotionEvent.ACTION_UP) {
	            if (!this.moved) {
	                // A tap opens the help dialog on the current activity and hides the icon; the
	                // window itself stays attached.
	                RuiKlasseApplication.getCurrentActivity().showHelpDialog();
	                this.owner.view.setVisibility(View.GONE);
	            }
	            RuiKlasseApplication.helpViewX = this.owner.layoutParams.x;
	            RuiKlasseApplication.helpViewY = this.owner.layoutParams.y;
	        }
	        // Returning false leaves the event to the view's own handling.
	        return false;
	    }
}
