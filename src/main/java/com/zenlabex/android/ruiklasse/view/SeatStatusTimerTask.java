package com.zenlabex.android.ruiklasse.view;

import java.util.TimerTask;

/**
 * Every tick, on the Timer's thread, asks the drawer's UI thread to refresh the seats' online
 * status.
 */
final class SeatStatusTimerTask extends TimerTask {
	final PanelSlidingDrawer drawer;
	private final Runnable update = new SeatStatusUpdate();

	SeatStatusTimerTask(PanelSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void run() {
		drawer.post(update);
	}

	private final class SeatStatusUpdate implements Runnable {
		@Override
		public void run() {
			drawer.updateSeatingChartStatus();
		}
	}
}
