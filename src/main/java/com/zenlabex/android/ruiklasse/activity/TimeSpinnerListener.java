/*
 * Reloads the wrong-question list when a time range is chosen, unless autoResume is set. It shows
 * loading dialog 10001 and starts WrongQuestionListThread with the selected course's name and the
 * time position plus one. It then resets the answer toggle.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.R;

final class TimeSpinnerListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// While autoResume is true, selections not caused by a touch, such as the one a spinner
		// reports after its adapter is set, start no load.
		if (!handler.activity.autoResume) {
			Bundle data = new Bundle();
			data.putString("message", handler.activity.context.getString(R.string.wq_loading));
			handler.activity.showDialog(10001, data);
			Log.d("WrongQuestionActivity", "GetWrongQuestionListThread At timeSpinner setOnItemSelectedListener ");
			new WrongQuestionListThread(handler.activity, handler.activity.itemList
					.get(handler.activity.courseSpinner
							.getSelectedItemPosition()).name,handler.activity.timeSpinner
					.getSelectedItemPosition() + 1).start();
			handler.activity.showAnswer = false;
			handler.activity.submitButton
					.setBackgroundDrawable(handler.activity.showAnswerDrawable);
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	// Member Field
	final WrongQuestionHandler handler;

	TimeSpinnerListener(final WrongQuestionHandler handler) {
		super();
		this.handler = handler;
	}
}
