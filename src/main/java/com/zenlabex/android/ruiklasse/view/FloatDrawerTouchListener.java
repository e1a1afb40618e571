/*
 * Lets the user drag the floating drawer button, and treats a touch that stays near where it
 * started as a tap. Each move adds the raw-coordinate change since the last event to the button's
 * margins and lays it out again. On release, a tap opens the current activity's toolbox. The final
 * margins are saved in RuiKlasseApplication so the next drawer opens in the same spot.
 */
package com.zenlabex.android.ruiklasse.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

final class FloatDrawerTouchListener implements View.OnTouchListener {
	final FloatDrawerView drawerView;
	/**
	 * Largest squared distance from the down point in this gesture; keeping the maximum means a
	 * drag that returns to its start is still not a tap.
	 */
	float maxMoveDistance;
	float downRawX;
	float downRawY;
	float lastRawX;
	float lastRawY;
	boolean moved;

	FloatDrawerTouchListener(FloatDrawerView drawerView) {
		this.drawerView = drawerView;
		this.moved = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		event.getX();
		event.getY();
		float rawx = event.getRawX();
		float rawy = event.getRawY();

		if (action == MotionEvent.ACTION_DOWN) {
			downRawX = rawx;
			downRawY = rawy;
			lastRawX = rawx;
			lastRawY = rawy;
			moved = false;
			maxMoveDistance = 0;
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Raw screen coordinates are used because the view itself moves, which would shift
			// coordinates measured relative to it.
			drawerView.layoutParams.leftMargin += (int) (rawx - lastRawX);
			drawerView.layoutParams.topMargin += (int) (rawy - lastRawY);
			float distance = (rawx - downRawX) * (rawx - downRawX)
					+ (rawy - downRawY) * (rawy - downRawY);
			// Example: moving from (200,300) to (206,308) gives 36 + 64 = 100, still a tap;
			// reaching (207,308) gives 113, a drag.
			if (maxMoveDistance < distance) {
				maxMoveDistance = distance;
			}

			// Squared distance above 100 counts as a drag, not a tap
			if (maxMoveDistance > 100) {
				moved = true;
			}

			Log.d("FloatDrawerView", "FloatDrawerView layoutParams.leftMargin "
					+ drawerView.layoutParams.leftMargin
					+ " layoutParams.topMargin "
					+ drawerView.layoutParams.topMargin + " maxDistance "
					+ maxMoveDistance + " rawx " + rawx + " rawy " + rawy
					+ " downX " + downRawX + " downY " + downRawY);
			drawerView.container.updateViewLayout(drawerView.imageView,
					drawerView.layoutParams);
			lastRawX = rawx;
			lastRawY = rawy;
		} else if (action == MotionEvent.ACTION_UP) {
			// A tap opens the toolbox of the current screen.
			if (!moved) {
				RuiKlasseApplication.getCurrentActivity().showToolboxDrawer();
			}

			RuiKlasseApplication.drawerViewLeft = drawerView.layoutParams.leftMargin;
			RuiKlasseApplication.drawerViewTop = drawerView.layoutParams.topMargin;
		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
