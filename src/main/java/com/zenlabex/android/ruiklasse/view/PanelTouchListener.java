/*
 * Touch listener attached to a PanelSlidingDrawer that shifts the drawer's touch events by the
 * content size. On ACTION_DOWN with the content hidden, it picks a direction of -1 or 1 along the
 * drawer's axis and resets the cached content size; it then restarts the status timer and posts
 * message 8003 if the drawer is closed, or stops the timer if it is open. On later events, once
 * contentWidth is known, the direction is scaled by the content size and handed once to the
 * gesture handler, and each event is offset by the negated amount. Every event then goes to the
 * gesture detector.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class PanelTouchListener implements View.OnTouchListener {

	/**
	 * Direction, then offset, of the current gesture: -1, 0 or 1 after ACTION_DOWN, multiplied by
	 * the content size on the first event after the size is known, then negated.
	 */
	int initX;
	int initY;

	/**
	 * True from ACTION_DOWN until the scaled start position has been handed to the gesture handler
	 * once.
	 */
	boolean tracking;

	final PanelSlidingDrawer drawer;

	PanelTouchListener(PanelSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 1 OnTouchListener onTouch");
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 2");
			initX = initY = 0;
			if (drawer.panelContent.getVisibility() == View.GONE) {
				AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 3");
				if (drawer.orientation == 1) {
					AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 4");
					// For a vertical drawer (orientation 1), handlePosition 0 gives -1 and any
					// other value gives 1; for a horizontal drawer, handlePosition 2 gives -1.
					initY = drawer.handlePosition == 0 ? -1 : 1;
				} else {
					AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 5");
					initX = drawer.handlePosition == 2 ? -1 : 1;
				}

				// On a touch that begins with the panel closed, the content size counts as not
				// measured until the content has been laid out again.
				PanelSlidingDrawer.resetContentWidth(drawer);
				PanelSlidingDrawer.resetContentHeight(drawer);
			}
			AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 6");
			tracking = true;

			if(!drawer.isOpen()){
				AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 7");

				AppLogger.logDebug("PanelSlidingDrawer","111 event.getAction()，open startUpdateSeatingChartStatusTimer();:  MotionEvent.ACTION_DOWN initX "+initX+" initY "+initY+" getx "+event.getX()+" getY "+event.getY());
				// The timer is stopped before it is started again, and message 8003 goes to the
				// current activity's handler each time a touch starts on a closed drawer.
				drawer.setInitialStatus();
				PanelSlidingDrawer.stopUpdateSeatingChartStatusTimer();
				drawer.startUpdateSeatingChartStatusTimer();

				Message.obtain(RuiKlasseApplication.getCurrentActivity().getHandler(), 8003).sendToTarget();
			}else{
				AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 8");

				AppLogger.logDebug("PanelSlidingDrawer","111 event.getAction()，close stopUpdateSeatingChartStatusTimer();:  MotionEvent.ACTION_DOWN initX "+initX+" initY "+initY+" getx "+event.getX()+" getY "+event.getY());
				PanelSlidingDrawer.stopUpdateSeatingChartStatusTimer();
			}
		} else {
			AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 9");
			if (tracking) {
				AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 10");
				// contentWidth serves as the measured flag for both axes. For example, with a
				// closed vertical drawer, handlePosition 0 and a contentHeight of 400, initY goes
				// from -1 to -400, setScroll(0, -400) is called, and initY becomes 400, which is
				// added to the y of this and each later event.
				if (drawer.contentWidth != 0) {
					AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 11");
					initX *= drawer.contentWidth;
					initY *= drawer.contentHeight;
					drawer.gestureHandler.setScroll(initX, initY);

					tracking = false;

					initX = -initX;
					initY = -initY;
				}
				AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 12");
			}
			AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 13");
			// Until the size is measured, events pass through with no offset.
			if (drawer.contentWidth != 0) {
				AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 14");
				event.offsetLocation(initX, initY);
			}
		}


		AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 15");
		if (!drawer.gestureDetector.onTouchEvent(event)) {
			AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 16");
			// A release that the gesture detector did not consume triggers flyRunnable, posted so
			// that it runs after this event.
			if (action == MotionEvent.ACTION_UP) {
				AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 17");
				drawer.post(drawer.flyRunnable);
			}
		}

		AppLogger.logDebug("PanelSlidingDrawer", "xiaoming chouti 18");
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
