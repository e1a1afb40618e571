/*
 * Dialog confirm listener that starts SubmitAllHomeworkThread for all courses or for the course
 * selected in the spinner. When userRole is not 1 it refuses with a toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class SubmitClickListener2 implements
	DialogInterface.OnClickListener {
final HomeworkListActivity activity;

SubmitClickListener2(HomeworkListActivity activity) {
	this.activity = activity;
}

public final void onClick(DialogInterface dialog, int which) {
	if (RuiKlasseApplication.userRole != 1) {
		CommonUtils.showToastById(R.string.offline_submit_homework_error);
	} else {
		// Position 0 is the all-subjects entry, which is submitted with an empty course code.
		if(activity.courseSpinner.getSelectedItemPosition() == 0){
			new SubmitAllHomeworkThread(activity, "").start();
		}else{
			// Position p is course p - 1 in allHomeworks. If that list is null or too short,
			// nothing is submitted and no message is shown.
			if(activity.allHomeworks != null && activity.allHomeworks.size() > activity.courseSpinner.getSelectedItemPosition() - 1){
				// The course's name field is what gets passed as its code.
				String curCode = activity.allHomeworks.get(activity.courseSpinner.getSelectedItemPosition() - 1).name;
				new SubmitAllHomeworkThread(activity, curCode).start();
			}
		}		
	}
}
}
