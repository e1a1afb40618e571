/*
 * Touch handler for a question row. On finger lift it records selection value 6 in mode 2 and puts
 * a star back on the previously selected option's view. For every question type except 1, it then
 * clears the muted flag and turns off rebroadcast, redrawing the list if it was on. When at least
 * one student has submitted, it also requests command 36 for this position with optionCount 6.
 * Other touch actions do nothing but are still consumed.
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
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class SubmitTouchListener implements View.OnTouchListener {
	private final int position;
	final SubmitResultsAdapter adapter;

	SubmitTouchListener(SubmitResultsAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Masking with 0xFF removes the pointer-index bits, so a lift from any pointer counts as
		// ACTION_UP.
		switch (0xFF & event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The question is fetched before anything else, so position must be valid in
			// adapter.questions or the lookup fails before any state changes.
			QuestionData question = (QuestionData) this.adapter.questions
					.get(this.position);
			SubmitResultsAdapter.updateSelection(this.adapter, this.position, 6, 2);
			// The tag is 300000 + lastOption + 1000 * lastPosition, read after updateSelection;
			// for example, lastPosition 5 and lastOption 1 give "305001".
			TextView textView = (TextView) ((ListView) RuiKlasseApplication
					.getCurrentActivity().findViewById(R.id.hw_questionListView))
					.findViewWithTag(String.valueOf(300000
							+ this.adapter.lastOption
							+ 1000 * this.adapter.lastPosition));
			// A null result means no view with that tag is in the list right now, so only a log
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
			// Type 1 questions stop after the marker reset, with no muting change, no rebroadcast
			// change and no request.
			if (question.type != 1) {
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

				// optionIndex and optionCount are static and read by command 36, so they are set
				// just before the thread starts; with no submissions only a log line is written.
				if (SocketCommandExecutor.submittedCount > 0) {
					SocketCommandExecutor.setOptionIndex(this.position);
					SocketCommandExecutor.setOptionCount(6);
					new CommandThread((byte) 36, false).start();
				} else {
					AppLogger.logInfo("SubmitResultsAdapter",
							"暂时还没有学生提交作业,所以此请求将不予发送");
				}
			}
		}

		// Returning true for every event means this view consumes the whole touch stream.
		return true;
	}
}
