/*
 * Opens the toolbox popup from NewMainActivity. It closes any popup that is showing, builds the
 * PopupDialog once and reuses it, sets button visibility by session role, shows the popup, then
 * attaches a new listener to each toolbox button. Those child listeners reach the activity and its
 * popup through this object's activity field.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.PopupDialog;

final class ToolboxClickListener implements android.view.View.OnClickListener {
    final NewMainActivity activity;

    ToolboxClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 隐藏之前的
        if (activity.toolboxPopup != null && activity.toolboxPopup.isShowing()) {
            activity.toolboxPopup.dismiss();
        }
        // Tapping the toolbox layout closes the popup through ToolboxDismissClickListener.
        activity.toolboxLayout
                .setOnClickListener(new ToolboxDismissClickListener(this));

        // The PopupDialog is built on the first click only and kept in the activity field, so
        // later clicks reuse the same view.
        if (activity.toolboxPopup == null) {
            activity.toolboxPopup = new PopupDialog(activity.context,
                    activity.toolboxView, false);
        }
        AppLogger.logDebug(NewMainActivity.TAG, "main_toolbox_btn click");
        // Role 2 sees prepare, micro-lesson recording and the teacher replay button. Any other
        // role sees only the plain replay button. Plugin, homework and wrong-question buttons are
        // not changed here.
        if (RuiKlasseApplication.session.role == 2) {
            activity.prepareLessonsButton.setVisibility(View.VISIBLE);
            activity.lessonReplayButton.setVisibility(View.GONE);
            activity.microlessonRecordButton.setVisibility(View.VISIBLE);
            activity.lessonReplayTeacherButton.setVisibility(View.VISIBLE);
        } else {
            activity.prepareLessonsButton.setVisibility(View.GONE);
            activity.lessonReplayButton.setVisibility(View.VISIBLE);
            activity.microlessonRecordButton.setVisibility(View.GONE);
            activity.lessonReplayTeacherButton.setVisibility(View.GONE);
        }
        activity.createLessonLayout.setVisibility(View.GONE);
        activity.toolboxPopup.show();

        // Listeners are attached after show and are replaced with new objects on every click.
        activity.prepareLessonsButton
                .setOnClickListener(new QuickPrepClickListener(this));
        activity.pluginManagerButton
                .setOnClickListener(new ScienceToolsClickListener(this));
        activity.lessonReplayButton
                .setOnClickListener(new LessonReplayClickListener(this));
        activity.lessonReplayTeacherButton
                .setOnClickListener(new LessonReplayAltClickListener(this));
        activity.microlessonRecordButton
                .setOnClickListener(new MicroLessonRecordClickListener(this));
        activity.homeworkButton.setOnClickListener(new HomeworkListClickListener(this));
        activity.wrongQuestionButton.setOnClickListener(new WrongQuestionClickListener(this));
    }
}
