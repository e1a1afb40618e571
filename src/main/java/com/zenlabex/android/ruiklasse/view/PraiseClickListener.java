/*
 * Click handler that flags a pending praise and sends command 36 for this row's position with
 * optionCount 6 on a new thread. It then shows a toast.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

/**
 * Unlike the touch listeners, this sends command 36 with no submittedCount check. It also sets
 * praisePending first.
 */
final class PraiseClickListener implements View.OnClickListener {
	private final int position;
	final SubmitResultsAdapter adapter;

	PraiseClickListener(SubmitResultsAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		// The flag is set before the thread starts, and Thread.start makes this write visible to
		// the new thread.
		RuiKlasseApplication.praisePending = true;
		SocketCommandExecutor.setOptionIndex(this.position);
		SocketCommandExecutor.setOptionCount(6);
		new CommandThread((byte) 36, false).start();

		// The toast appears at once and does not wait for the command to finish.
		CommonUtils.showToastById(R.string.praise_currect_stus);
	}
}
