/*
 * Dialog confirm handler that opens TeachingActivity with the lessonId and current page index from
 * the app's config manager as string extras, then finishes the current activity. Unlike
 * ExitToTeachingDialogListener it takes lessonId from the config manager rather than the activity
 * and does not touch the media player.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/***
 * 结束回答跳转到讲课界面，点击确定监听
 */
final class TeachingDialogListener implements DialogInterface.OnClickListener {
    final TreasureStudentActivity activity;

    TeachingDialogListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
        bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
        intent.putExtras(bundle);
        intent.setClass(activity.context, TeachingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
