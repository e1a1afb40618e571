/*
 * Handler that turns message codes from worker threads into UI changes on the wrong-question
 * activity. Code 0 wires the course spinner and a five-entry time spinner, each with selection and
 * touch listeners, and then starts the first WrongQuestionListThread. Code 3 fills the question
 * list and loads its first question with QuestionLoader, and code 5 shows a loaded question. The
 * error codes 1, 2, 4, 6 and 7 remove loading dialog 10001, dismiss the loading dialog and show a
 * dialog whose id tells the cases apart.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.view.WrongQuestionAdapter;

import java.util.ArrayList;

final class WrongQuestionHandler extends BaseHandler {

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data;
		switch (msg.what) {

		case 0:
			// courseList must already be filled when code 0 arrives, since the adapter wraps that
			// list directly.
			activity.courseAdapter = new ArrayAdapter<String>(activity.context,
					R.layout.wrongquestion_spinner, activity.courseList);
			activity.courseAdapter
					.setDropDownViewResource(R.layout.wrongquestion_spinner_dropdown_item);
			activity.courseSpinner.setAdapter(activity.courseAdapter);
			activity.courseSpinner
					.setBackgroundResource(R.drawable.wq_spinner_unselected);
			activity.courseSpinner.setOnItemSelectedListener(new CourseSpinnerListener(
					this));
			activity.courseSpinner.setOnTouchListener(new CourseSpinnerTouchListener(
					this));
			// time Spinner
			activity.timeList = new ArrayList<String>();
			// Five entries, so the time position plus one passed to WrongQuestionListThread ranges
			// from 1 to 5.
			activity.timeList.add("一周内");
			activity.timeList.add("一月内");
			activity.timeList.add("三月内");
			activity.timeList.add("本学期");
			activity.timeList.add("全部");
			activity.timeAdapter = new ArrayAdapter<String>(activity.context,
					R.layout.wrongquestion_spinner, activity.timeList);
			activity.timeAdapter
					.setDropDownViewResource(R.layout.wrongquestion_spinner_dropdown_item);
			activity.timeSpinner
					.setBackgroundResource(R.drawable.wq_spinner_unselected);
			activity.timeSpinner.setAdapter(activity.timeAdapter);
			activity.timeSpinner
					.setOnItemSelectedListener(new TimeSpinnerListener(this));
			activity.timeSpinner
					.setOnTouchListener(new TimeSpinnerTouchListener(this));
			Log.d("WrongQuestionActivity",
					"GetWrongQuestionListThread At get course list normal ");
			// Loads the list for the spinners' initial selections; the course spinner position
			// indexes itemList, so itemList must hold at least as many entries as courseList.
			new WrongQuestionListThread(
					activity,
					activity.itemList.get(
							activity.courseSpinner.getSelectedItemPosition()).name,
					activity.timeSpinner.getSelectedItemPosition() + 1).start();
			break;
		case 1:
			activity.removeDialog(10001);
			activity.dismissLoadingDialog();
			data = new Bundle();
			data.putString("title",activity.context.getString(R.string.judge_wrong));
			data.putString("message",activity.context.getString(R.string.wq_get_course_error));
			activity.showDialog(0, data);
			break;
		case 2:
			activity.removeDialog(10001);
			activity.dismissLoadingDialog();
			data = new Bundle();
			data.putString("title", "");
			data.putString("message",activity.context.getString(R.string.wq_get_course_null));
			activity.showDialog(1, data);
			break;
		case 3:
			// A null or empty list shows nothing here, since the worker posts code 7 in that case
			// instead.
			if (activity.questions != null && activity.questions.size() > 0) {

				activity.answerView = new WrongQuestionAdapter(activity.context,
						activity.questions);
				activity.questionListView.setAdapter(activity.answerView);
				// The first question is loaded automatically, so a question shows without a tap.
				String title = activity.questions.get(0).title;
				new QuestionLoader(activity, title).start();
				activity.questionListView
						.setOnItemClickListener(new QuestionItemClickListener2(
								this));
			}
			break;
		// Code 7 means the worker found no questions, and it reuses the empty-course message under
		// dialog id 4.
		case 7:
			activity.removeDialog(10001);
			activity.dismissLoadingDialog();
			data = new Bundle();
			data.putString("title", activity.context.getString(R.string.judge_wrong));
			data.putString("message",activity.context.getString(R.string.wq_get_course_null));
			activity.showDialog(4, data);
			break;
		case 4:
			activity.removeDialog(10001);
			activity.dismissLoadingDialog();
			data = new Bundle();
			data.putString("title", activity.context.getString(R.string.judge_wrong));
			data.putString("message",activity.context.getString(R.string.wq_get_questionlist_error));
			activity.showDialog(2, data);
			break;
		// all resources of the selected question are downloaded
		case 5:
			activity.removeDialog(10001);
			// msg.obj must be an Integer, the position that ResourceDownloadCallback sends. A
			// negative index skips display but still dismisses the dialog.
			int index = ((Integer) msg.obj).intValue();
			if (index >= 0) {
				activity.showQuestion(activity.currentQuestion, index);
				activity.answerView.setSelectedPosition(index);
			}
			activity.dismissLoadingDialog();
			break;
		case 6:
			activity.removeDialog(10001);
			activity.dismissLoadingDialog();
			data = new Bundle();
			data.putString("title", activity.context.getString(R.string.judge_wrong));
			data.putString("message",activity.context.getString(R.string.wq_get_question_error));
			activity.showDialog(3, data);
			break;
		}
	}

	WrongQuestionHandler(WrongQuestionActivity activity) {
		this.activity = activity;
	}

	// Member Field
	final WrongQuestionActivity activity;
}
