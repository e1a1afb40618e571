/*
 * Turns touches on the course view into page turns and animation steps when isCoursePaging is set:
 * ACTION_DOWN records position and time, and ACTION_UP compares against them. Returning false lets
 * the view handle every event as well.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

final class SwipeTouchListener implements View.OnTouchListener {

	final ResourceActivity activity;

	SwipeTouchListener(ResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.touchDownX = event.getX();
			this.activity.touchDownY = event.getY();
			this.activity.touchDownTime = System.currentTimeMillis();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.touchUpX = event.getX();
			this.activity.touchUpY = event.getY();
			// A horizontal move of more than 100 px turns the page. For example, down at x=500 and
			// up at x=350 gives -150 and the next page, while +150 gives the previous one; each
			// turn requests a screen capture.
			if (this.activity.touchUpX - this.activity.touchDownX < -100.0F
					&& this.activity.isCoursePaging) {
				this.activity.nextPage();
				ScreenStream.requestCapture();
			} else if (this.activity.touchUpX - this.activity.touchDownX > 100.0F 
					&& this.activity.isCoursePaging) {
				this.activity.previousPage();
				ScreenStream.requestCapture();
			}

			// A tap is a move under 20 px in both directions, held for under 1000 ms; sideways
			// moves of 20 to 100 px do nothing.
			if (Math.abs(this.activity.touchUpX - this.activity.touchDownX) < 20.0F
					&& Math.abs(this.activity.touchUpY - this.activity.touchDownY) < 20.0F
					&& this.activity.isCoursePaging) {
				// 电子教材中一页如果有多个动画，设置一个touch事件，在多个动画之间切换
				if ((System.currentTimeMillis() - this.activity.touchDownTime) < 1000L) {
					this.activity.webView.loadUrl("javascript:stepAnimation();");
				}
			}
		}
		return false;
	}
}
