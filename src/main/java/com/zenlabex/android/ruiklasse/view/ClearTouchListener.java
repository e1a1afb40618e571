/*
 * Touch handler for a question row. On finger lift it records selection value 6 in mode 2 and puts
 * a star back on the previously selected option's view. It then clears the muted flag and turns
 * off rebroadcast if it was on, redrawing the list. If anyone has submitted, it requests command
 * 36 for this position with optionCount 6.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class ClearTouchListener implements View.OnTouchListener {
	private final int position;
	final SubmitResultsAdapter adapter;

	ClearTouchListener(SubmitResultsAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Masking with 0xFF drops the pointer-index bits, so ACTION_UP matches for any pointer.
		// Every other action does nothing but is still consumed.
		switch (0xFF & event.getAction()) {

		case MotionEvent.ACTION_UP:
			SubmitResultsAdapter.updateSelection(this.adapter, this.position, 6, 2);
			// The old option's view is found by string tag 300000 + lastOption + 1000 *
			// lastPosition. For example, lastPosition 3 and lastOption 2 give "303002". These
			// fields are read after updateSelection has run.
			TextView textView = (TextView) ((ListView) RuiKlasseApplication
					.getCurrentActivity().findViewById(R.id.hw_questionListView))
					.findViewWithTag(String.valueOf(300000
							+ this.adapter.lastOption
							+ 1000 * this.adapter.lastPosition));
			// A null result means no view with that tag is currently in the list; then only a log
			// line is written.
			if (textView != null) {
				AppLogger.logInfo("SubmitResultsAdapter",
						"questionContent ontouch set textView as transparent,id is "
								+ (300000 + this.adapter.lastOption + 1000
										* this.adapter.lastPosition));
				textView.setText("☆");

			} else {
				AppLogger.logInfo("SubmitResultsAdapter",
						"questionContent ontouch textView is null,id is "
								+ (300000 + this.adapter.lastOption + 1000
										* this.adapter.lastPosition));
			}
			if (RuiKlasseApplication.isMuted) {
				RuiKlasseApplication.isMuted = false;
			}
			if (SocketCommandExecutor.isRebroadcastEnabled()) {
				AppLogger
						.logInfo("SubmitResultsAdapter",
								"set setShowStudentResult as false,209");
				SocketCommandExecutor.setRebroadcastEnabled(false);

				this.adapter.notifyDataSetChanged();
			}

			// optionIndex and optionCount are static and read by command 36, so they are set just
			// before the thread starts; with no submissions nothing is sent.
			if (SocketCommandExecutor.submittedCount > 0) {
				SocketCommandExecutor.setOptionIndex(this.position);
				SocketCommandExecutor.setOptionCount(6);
				new CommandThread((byte) 36, false).start();
			} else {
				AppLogger.logInfo("SubmitResultsAdapter",
						"暂时还没有学生提交作业,所以此请求将不予发送");
			}
		}

		// Returning true for every event consumes the whole touch stream for this view.
		return true;
	}
}
