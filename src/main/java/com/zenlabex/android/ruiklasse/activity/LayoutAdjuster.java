/*
 * Runs on the activity handler's thread for each LayoutPollTask3 tick, waiting for the question
 * web view to settle. When two ticks in a row see the same positive height, it sets fixed margins
 * on a visible audio layout. It also removes loading dialog 10006 and cancels the polling timer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class LayoutAdjuster implements Runnable {

	final LayoutPollTask3 poller;

	LayoutAdjuster(LayoutPollTask3 poller) {
		this.poller = poller;
	}

	@Override
	public final void run() {
		if (poller.activity.questionWebView != null) {
			int height = poller.activity.questionWebView.getHeight();
			// the web view height has stopped changing, so the layout is settled
			if (height > 0 && poller.lastHeight == height) {
				if (poller.activity.audioLayout.getHeight() > 0
						&& poller.activity.audioLayout.getVisibility() == View.VISIBLE) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							poller.activity.audioLayout.getWidth(),
							poller.activity.audioLayout.getHeight());
					params.topMargin = 10;
					params.bottomMargin = 10;
					params.leftMargin = 80;
					params.rightMargin = 50;
					poller.activity.audioLayout.setLayoutParams(params);
				}

				if (poller.activity.isActivityAlive()) {
					// Any exception from removeDialog is swallowed, so it cannot keep the timer
					// from being cancelled below.
					try {
						poller.activity.removeDialog(10006);
					} catch (Exception e) {
					}
				}
				poller.activity.refreshTimer.cancel();
			}
			// Stored on every tick, settled or not, for the next comparison.
			poller.lastHeight = height;

			AppLogger.logDebug(
					"ChallengeTeacherActivity",
					"webview screen width " + poller.activity.screenWidth
							+ " webview width "
							+ poller.activity.questionWebView.getWidth()
							+ " layout width "
							+ poller.activity.questionContentLayout.getWidth()
							+ " layout height "
							+ poller.activity.questionContentLayout.getHeight());
		}

	}
}
