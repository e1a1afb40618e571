/*
 * On a dialog click, shows dialog 10001 with the loading message, stores the DownloadManager
 * instance in the activity and starts a WrongQuestionListThread for the chosen course and time
 * range.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DownloadManager;

final class CourseSelectListener implements DialogInterface.OnClickListener {
    final WrongQuestionActivity activity;
    CourseSelectListener(final WrongQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Bundle bundle = new Bundle();
        bundle.putString("message",
                activity.context.getString(R.string.wq_loading));
        activity.showDialog(10001,
                            bundle);
        activity.appState = DownloadManager.getInstance();
        // The course is looked up in itemList by the course spinner's position, so both must keep
        // one order; the time spinner position is passed plus one, so position 0 becomes 1.
        final WrongQuestionListThread wrongQuestionlistThread = new WrongQuestionListThread(
                activity, activity.itemList.get(
                        activity.courseSpinner.getSelectedItemPosition()).name,
                        activity.timeSpinner.getSelectedItemPosition() + 1);
        wrongQuestionlistThread.start();
    }
}
