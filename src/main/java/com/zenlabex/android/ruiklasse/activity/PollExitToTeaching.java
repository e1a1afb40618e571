package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Takes the teacher from a class poll screen (vote, questionnaire, group selection, answer device)
 * back to the lesson: the teaching toolbox finished TeachingActivity when it opened the poll, so it
 * is started again on the lesson and page it showed; one still open below (the poll was opened from
 * the drawer toolbox) is replaced rather than stacked twice.
 */
final class PollExitToTeaching {

    private PollExitToTeaching() {
    }

    static void start(BaseActivity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
        bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
        intent.putExtras(bundle);
        intent.setClass(activity.context, TeachingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
