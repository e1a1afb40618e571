/*
 * Handles confirmation of a dialog by stopping the running exercise through the ControlApiImpl
 * singleton and moving from ExamTeacherActivity to TeachingActivity. It passes the lesson id and
 * the configuration manager's current page index as string extras.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class BackToTeachingListener3 implements DialogInterface.OnClickListener {
    final ExamTeacherActivity activity;

    BackToTeachingListener3(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ControlApiImpl.getInstance().stopExercise();
        AppLogger.logDebug(ExamTeacherActivity.TAG, "ExamTeacherActivity onBackPressed finish to start teaching activity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", activity.lessonId);
        bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
        intent.putExtras(bundle);
        intent.setClass(activity.context, TeachingActivity.class);
        // Calling finish() after starting the teaching screen removes the exam screen from the
        // back stack, so going back from teaching does not return to it.
        activity.startActivity(intent);
        activity.finish();
    }
}
