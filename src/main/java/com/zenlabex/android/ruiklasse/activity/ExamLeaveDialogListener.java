/*
 * On a dialog click, opens TeachingActivity with the lesson id and page index from configManager,
 * then finishes the exam activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class ExamLeaveDialogListener implements DialogInterface.OnClickListener
{
    final ExamActivity activity;

    ExamLeaveDialogListener(final ExamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
        // The page index is converted with String.valueOf, so the receiver reads a string such as
        // "3", not an int.
        bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
        intent.putExtras(bundle);
        intent.setClass(activity.activity, TeachingActivity.class);
        activity.startActivity(intent);
        // Finishing after startActivity removes the exam screen, so pressing back does not return
        // to it.
        activity.finish();
    }
}
