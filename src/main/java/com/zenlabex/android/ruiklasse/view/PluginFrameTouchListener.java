/*
 * Passes each touch on the icon to the frame's gesture detector and returns its verdict; a missing
 * detector or event gives false.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.MotionEvent;
import android.view.View;

final class PluginFrameTouchListener implements View.OnTouchListener {
	    final PluginFloatFrame owner;

	    PluginFrameTouchListener(PluginFloatFrame pluginFloatFrame) {
	        this.owner = pluginFloatFrame;
	    }

	    public final boolean onTouch(View view, MotionEvent motionEvent) {
	        if (this.owner.gestureDetector == null || motionEvent == null) {
	            return false;
	        }
	        return this.owner.gestureDetector.onTouchEvent(motionEvent);
	    }
	}
