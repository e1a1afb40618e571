/*
 * Handles a tap on a check-box answer option in the results list. It clears the muted flag, and
 * turns off rebroadcast if it was on, redrawing the list in that case. It then records the
 * selection in the adapter and resets the box's look. If at least one student has submitted, it
 * also sends command 36 on a new CommandThread with the question position and answer value.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class CheckBoxClickListener implements View.OnClickListener {
	private final int position;
	private final int answerValue;
	final SubmitResultsAdapter adapter;

	CheckBoxClickListener(SubmitResultsAdapter adapter,
			int position, int answerValue) {
		this.adapter = adapter;
		this.position = position;
		this.answerValue = answerValue;
	}

	public void onClick(View view) {
		if (RuiKlasseApplication.isMuted) {
			RuiKlasseApplication.isMuted = false;
		}
		if (SocketCommandExecutor.isRebroadcastEnabled()) {
			AppLogger.logInfo("SubmitResultsAdapter",
					"set setShowStudentResult as false,445");
			SocketCommandExecutor.setRebroadcastEnabled(false);

			// The list is redrawn only when the rebroadcast flag actually changed from on to off.
			this.adapter.notifyDataSetChanged();
		}
		// Selection mode 1 is used here; the radio handler passes 0, and the touch handlers pass 2
		// with value 6.
		SubmitResultsAdapter.updateSelection(this.adapter, this.position,
				this.answerValue, 1);
		CheckBox checkBox = (CheckBox) view;
		AppLogger.logInfo("SubmitResultsAdapter",
				"set background as yellow,,id is " + view.getId()
						+ ",and its checked result is "
						+ checkBox.isChecked() + ",its enabled is "
						+ checkBox.isEnabled());
		// The box is unchecked right after the tap, so it never stays ticked; the fixed background
		// color is applied instead.
		checkBox.setChecked(false);
		checkBox.setBackgroundColor(Color.parseColor("#F1E8CD"));
		AppLogger.logInfo("SubmitResultsAdapter",
				"SocketClientCmdExecutor.submitedStudentNum is "
						+ SocketCommandExecutor.submittedCount);
		// With submittedCount at 0 or below, no request is sent and only a log line is written.
		if (SocketCommandExecutor.submittedCount > 0) {
			AppLogger.logInfo("hello------", "请求的题号是：" + this.position + ","
					+ this.answerValue);

			// optionIndex and optionCount are static state on SocketCommandExecutor, read when
			// command 36 runs, so both are set before the thread starts. Here optionCount carries
			// the answer value.
			SocketCommandExecutor.setOptionIndex(this.position);
			SocketCommandExecutor.setOptionCount(this.answerValue);
			new CommandThread((byte) 36, false).start();
		} else {
			AppLogger.logInfo("SubmitResultsAdapter",
					"暂时还没有学生提交作业,所以此请求将不予发送");
		}
	}
}
