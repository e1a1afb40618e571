/*
 * Click handler for a single-choice answer option. It follows the check-box handler's steps but
 * records the selection in mode 0. It sends command 36 only when at least one student has
 * submitted.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class RadioOptionClickListener implements View.OnClickListener {
	private final int position;
	private final int answerValue;
	final SubmitResultsAdapter adapter;

	RadioOptionClickListener(SubmitResultsAdapter adapter,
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
					"set setShowStudentResult as false,315");
			SocketCommandExecutor.setRebroadcastEnabled(false);

			// The list is redrawn only when the rebroadcast flag really changed, so its rows are
			// rebuilt with the new state.
			this.adapter.notifyDataSetChanged();
		}
		// The selection is recorded in mode 0 before the button is reset, so the adapter holds the
		// choice even though the button shows unchecked.
		SubmitResultsAdapter.updateSelection(this.adapter, this.position,
				this.answerValue, 0);
		RadioButton radioButton = (RadioButton) view;
		AppLogger.logInfo("SubmitResultsAdapter",
				"set background as yellow,id  is " + view.getId());
		// Unchecking right after the click means the radio never stays selected; the fixed
		// background color is set in its place.
		radioButton.setChecked(false);
		radioButton.setBackgroundColor(Color.parseColor("#F1E8CD"));
		// The request is logged before the submission check, so it is logged even when nothing is
		// sent.
		AppLogger.logInfo("hello------", "请求的题号是：" + this.position + ","
				+ this.answerValue);
		if (SocketCommandExecutor.submittedCount > 0) {
			// Both values are static on SocketCommandExecutor and read by command 36, so they must
			// be set before the thread starts; optionCount here holds the answer value.
			SocketCommandExecutor.setOptionIndex(this.position);
			SocketCommandExecutor.setOptionCount(this.answerValue);
			new CommandThread((byte) 36, false).start();
		} else {
			AppLogger.logInfo("SubmitResultsAdapter",
					"暂时还没有学生提交作业,所以此请求将不予发送");
		}
	}
}
