/*
 * Leaves the exam for TeachingActivity, passing the current lesson id and page index as strings.
 * It then finishes the exam activity so that it is dropped from the back stack.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class ExamLeaveConfirmListener implements DialogInterface.OnClickListener
{
    final ExamActivity activity;

    ExamLeaveConfirmListener(final ExamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
        bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
        intent.putExtras(bundle);
        // setClass makes the intent explicit, so the ACTION_MAIN action does not decide which
        // activity opens.
        intent.setClass(activity.activity, TeachingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
