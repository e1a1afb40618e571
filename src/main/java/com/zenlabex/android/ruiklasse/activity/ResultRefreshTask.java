/*
 * Timer task that copies the per-option totals into ProgressInfo rows under the results lock, then
 * posts them to the result screen's handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.model.entity.ProgressInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

final class ResultRefreshTask extends TimerTask {

	final InvestigationResultActivity activity;

	ResultRefreshTask(InvestigationResultActivity investigationresultactivity) {
		super();
		activity = investigationresultactivity;
	}

	public void run() {
		List items = new ArrayList();
		synchronized (activity.results) {
			for (int i = 0; i < activity.results.length; i++) {
				ProgressInfo pi = new ProgressInfo();
				pi.setId(i + 1);
				pi.setCorrect(activity.results[i]);
				if (activity.submitCount > 0) {
					// Speed is this option's total divided by submitCount, so 3 / 4 = 0.75; with
					// no submissions it stays 0.
					pi.setSpeed((float) pi.getCorrect() / (float) activity.submitCount);
				} else {
					pi.setSpeed(0);
				}
				pi.setScore(activity.optionScore);
				items.add(pi);
			}
		}
		// Posting with code 900001 moves the view update onto the handler's thread.
		activity.handler.obtainMessage(900001, items).sendToTarget();
	}
}
