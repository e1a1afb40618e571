/*
 * When a question row is tapped, shows loading dialog 10001 and starts QuestionLoader for that
 * question's title. It records the row as lastIndex and resets the answer toggle to show-answer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.R;

final class QuestionItemClickListener2 implements AdapterView.OnItemClickListener {

	QuestionItemClickListener2(final WrongQuestionHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,long id) {
		Bundle data = new Bundle();
		data.putString("message", handler.activity.context.getString(R.string.wq_loading));
		handler.activity.showDialog(10001, data);
		String title = handler.activity.questions.get(position).title;
		// The loader runs in the background, and the handler later removes dialog 10001 on message
		// 5 or 6.
		new QuestionLoader(handler.activity,title).start();
		handler.activity.lastIndex = position;
		handler.activity.showAnswer = false;
		handler.activity.submitButton.setBackgroundDrawable(handler.activity.showAnswerDrawable);
	}
	// Member Field
	final WrongQuestionHandler handler;
}
