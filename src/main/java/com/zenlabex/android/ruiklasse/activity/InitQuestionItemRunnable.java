/*
 * Each timer tick of InitQuestionItemTask posts one of these to the activity handler. The web
 * view's current height is compared with the previous tick's height, which is stored in the task's
 * lastHeight, so state carries from one run to the next.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * Once the web view height is stable, lays out the audio bar, removes the
 * loading dialog and stops the polling timer.
 */
final class InitQuestionItemRunnable implements Runnable {

	final InitQuestionItemTask msgTask;

	InitQuestionItemRunnable(InitQuestionItemTask task) {
		this.msgTask = task;
	}

	@Override
	public final void run() {
		AppLogger.logDebug("ShaodanTAG",
				"shaodan initQuestionItem 444444444444444");
		// Without a web view, the tick does nothing and lastHeight keeps its value.
		if (msgTask.activity.webView != null) {
			AppLogger.logDebug("ShaodanTAG",
					"shaodan initQuestionItem 555555555555555555");
			int currentHeight = msgTask.activity.webView.getHeight();
			// Settling needs two matching ticks: heights 0, 480, 480 match on the third tick. A
			// height of 0 never counts, so an unmeasured view keeps polling.
			if (currentHeight > 0 && msgTask.lastHeight == currentHeight) {
				AppLogger.logDebug("ShaodanTAG",
						"shaodan initQuestionItem 66666666666");
				// The bar is reset only once it is measured and shown. Its measured width and
				// height are reused, so only the margins change.
				if (msgTask.activity.audioLayout.getHeight() > 0
						&& msgTask.activity.audioLayout.getVisibility() == View.VISIBLE) {
					LinearLayout.LayoutParams audioLayoutParams = new LinearLayout.LayoutParams(
							msgTask.activity.audioLayout.getWidth(),
							msgTask.activity.audioLayout.getHeight());
					audioLayoutParams.topMargin = 10;
					audioLayoutParams.bottomMargin = 10;
					audioLayoutParams.leftMargin = 80;
					audioLayoutParams.rightMargin = 50;
					msgTask.activity.audioLayout
							.setLayoutParams(audioLayoutParams);
				}

				if (msgTask.activity.isActivityAlive()) {
					try {
						msgTask.activity.removeDialog(10006);
					} catch (Exception e) {

					}
				}

				// answerTimer is cancelled even when the activity is no longer alive and the
				// dialog removal was skipped.
				msgTask.activity.answerTimer.cancel();
			}
			AppLogger.logDebug("ShaodanTAG",
					"shaodan initQuestionItem 77777777777");
			// Stored after the check, so the next tick compares against this height.
			msgTask.lastHeight = currentHeight;

			AppLogger.logDebug("TreasureTeacherActivity", "webview screen width " +
			 msgTask.activity.screenWidth + " webview width " + msgTask.activity.webView.getWidth() + " layout width " + msgTask.activity.questionContentLayout.getWidth() + " layout height " + msgTask.activity.questionContentLayout.getHeight());
		}
	}
}
