package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

/**
 * "Stop class and questionnaire": the class is stopped as by the stop button, then the
 * questionnaire is set up for the students.
 */
final class StopClassInvestigateListener implements DialogInterface.OnClickListener {
    final TeachingActivity activity;

    StopClassInvestigateListener(TeachingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new TeachingBackUploadListener(activity).onClick(dialog, which);
        Intent intent = new Intent(activity.activity, InvestigationSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        ControlApiImpl.getInstance().sendOrder113();
    }
}
