/*
 * Turns scroll gestures on the frame's icon into window moves. onDown records the view-local touch
 * point and returns false. onScroll stores the current raw screen position and asks the handler,
 * with message 4097, to put the window there. Flings are consumed and ignored. The window's x and
 * y therefore follow the finger's screen position, not an offset from where it started.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class PluginFrameGestureListener implements GestureDetector.OnGestureListener {
	  final PluginFloatFrame owner;

	    PluginFrameGestureListener(PluginFloatFrame pluginFloatFrame) {
	        this.owner = pluginFloatFrame;
	    }

	    public final void onShowPress(MotionEvent motionEvent) {
	    }

	    public final boolean onSingleTapUp(MotionEvent motionEvent) {
	        return false;
	    }

	    public final void onLongPress(MotionEvent motionEvent) {
	    }

	    public final boolean onDown(MotionEvent motionEvent) {
	        AppLogger.logDebug("OnGestureListener", "onDown");
	        this.owner.touchX = motionEvent.getX();
	        this.owner.touchY = motionEvent.getY();
	        // Returning false leaves the down event to the icon itself.
	        return false;
	    }

	    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
	        return true;
	    }

	    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
	        this.owner.touchX = motionEvent2.getRawX();
	        this.owner.touchY = motionEvent2.getRawY();
	        // The move happens on the handler's next pass, using whatever touchX and touchY hold
	        // at that time.
	        this.owner.handler.sendEmptyMessage(4097);
	        return true;
	    }
}
