/*
 * Handles clicks on the lesson preparation screen. Four wordpad and four palette number buttons
 * each select a group index and highlight themselves. A retry button reloads the lesson list, and
 * an OK button starts loading the selected course. After any click the lesson info is refreshed if
 * a name is selected; otherwise the user is told to pick a course. The codes passed to
 * LessonLoadThread2 match cases in PrepareLessonsMessageHandler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * 事件处理
 *
 */
final class PrepareLessonsClickListener implements View.OnClickListener {

    final PrepareLessonsActivity activity;

    PrepareLessonsClickListener(PrepareLessonsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each number button sets its group's index to a value from 0 to 3 and gives itself
        // numDrawable, while the other three buttons of the group get activeNumDrawable. For
        // example, clicking wordpad_num_2 sets wordpadGroupIndex to 2 and repaints buttons 0, 1
        // and 3.
        if (v.getId() == R.id.wordpad_num_0) {
            activity.wordpadGroupIndex = 0;
            activity.wordpadNum0.setBackgroundDrawable(activity.numDrawable);
            activity.wordpadNum1.setBackgroundDrawable(activity.activeNumDrawable);
            activity.wordpadNum2.setBackgroundDrawable(activity.activeNumDrawable);
            activity.wordpadNum3.setBackgroundDrawable(activity.activeNumDrawable);
        } else if (v.getId() == R.id.wordpad_num_1) {
            activity.wordpadGroupIndex = 1;
            activity.wordpadNum1.setBackgroundDrawable(activity.numDrawable);
            activity.wordpadNum0.setBackgroundDrawable(activity.activeNumDrawable);
            activity.wordpadNum2.setBackgroundDrawable(activity.activeNumDrawable);
            activity.wordpadNum3.setBackgroundDrawable(activity.activeNumDrawable);
        } else if (v.getId() == R.id.wordpad_num_2) {
            activity.wordpadGroupIndex = 2;
            activity.wordpadNum2.setBackgroundDrawable(activity.numDrawable);
            activity.wordpadNum0.setBackgroundDrawable(activity.activeNumDrawable);
            activity.wordpadNum1.setBackgroundDrawable(activity.activeNumDrawable);
            activity.wordpadNum3.setBackgroundDrawable(activity.activeNumDrawable);
        } else if (v.getId() == R.id.wordpad_num_3) {
            activity.wordpadGroupIndex = 3;
            activity.wordpadNum3.setBackgroundDrawable(activity.numDrawable);
            activity.wordpadNum0.setBackgroundDrawable(activity.activeNumDrawable);
            activity.wordpadNum1.setBackgroundDrawable(activity.activeNumDrawable);
            activity.wordpadNum2.setBackgroundDrawable(activity.activeNumDrawable);
        } else if (v.getId() == R.id.palette_num_0) {
            activity.paletteGroupIndex = 0;
            activity.paletteNum0.setBackgroundDrawable(activity.numDrawable);
            activity.paletteNum1.setBackgroundDrawable(activity.activeNumDrawable);
            activity.paletteNum2.setBackgroundDrawable(activity.activeNumDrawable);
            activity.paletteNum3.setBackgroundDrawable(activity.activeNumDrawable);
        } else if (v.getId() == R.id.palette_num_1) {
            activity.paletteGroupIndex = 1;
            activity.paletteNum1.setBackgroundDrawable(activity.numDrawable);
            activity.paletteNum0.setBackgroundDrawable(activity.activeNumDrawable);
            activity.paletteNum2.setBackgroundDrawable(activity.activeNumDrawable);
            activity.paletteNum3.setBackgroundDrawable(activity.activeNumDrawable);
        } else if (v.getId() == R.id.palette_num_2) {
            activity.paletteGroupIndex = 2;
            activity.paletteNum2.setBackgroundDrawable(activity.numDrawable);
            activity.paletteNum0.setBackgroundDrawable(activity.activeNumDrawable);
            activity.paletteNum1.setBackgroundDrawable(activity.activeNumDrawable);
            activity.paletteNum3.setBackgroundDrawable(activity.activeNumDrawable);
        } else if (v.getId() == R.id.palette_num_3) {
            activity.paletteGroupIndex = 3;
            activity.paletteNum3.setBackgroundDrawable(activity.numDrawable);
            activity.paletteNum0.setBackgroundDrawable(activity.activeNumDrawable);
            activity.paletteNum1.setBackgroundDrawable(activity.activeNumDrawable);
            activity.paletteNum2.setBackgroundDrawable(activity.activeNumDrawable);
        }
        // 再试一次
        else if (v.getId() == R.id.btn_tryAgain) {
            // The list is emptied first, so the reload starts from an empty list.
            activity.lessons.clear();
            // 30004 is the code PrepareLessonsMessageHandler answers by calling showLessons.
            new LessonLoadThread2(activity, 30004).start();
        } else if (v.getId() == R.id.btn_ok) {
            // Without a selected course, the load is not started and a long toast asks the user to
            // pick one.
            if (activity.selectedName != null) {
                // 30005 is the code PrepareLessonsMessageHandler answers by opening LessonActivity
                // with the first pending lesson.
                new LessonLoadThread2(activity, 30005).start();
            } else {
                CommonUtils.showLongToast(activity.context, activity.context.getResources().getString(R.string
                        .preparelesson_need_course));
            }
        }

        // This runs for every click, including retry and OK, so the lesson info is refreshed
        // whenever a course is selected.
        if (activity.selectedName != null) {
            activity.updateLessonInfo();
        } else if (v.getId() != R.id.btn_ok) {
            CommonUtils
                    .showLongToast(activity.context, activity.context.getResources().getString(R.string.preparelesson_need_course));
        }
    }
}
