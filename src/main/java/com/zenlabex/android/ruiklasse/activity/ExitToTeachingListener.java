/*
 * Dialog button handler that leaves the treasure screen for TeachingActivity. Role 2 first starts
 * a CommandThread with command byte 127. It then starts TeachingActivity with the lesson id and
 * current page, and finishes this activity.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ExitToTeachingListener implements android.content.DialogInterface.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    ExitToTeachingListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog,
                        final int whichButton) {
        com.zenlabex.android.ruiklasse.common.AppLogger
                .logDebug("TreasureTeacherActivity", "TreasureTeacherActivity onBackPressed finish to start TeachingActivity");
        com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl.getInstance();
        // Only a session whose role equals 2 starts the command thread; other roles go straight to
        // building the intent.
        if (RuiKlasseApplication.session.role == 2) {
            new com.zenlabex.android.ruiklasse.common.CommandThread(
                    (byte) 127,
                    true).start();
        }
        final android.content.Intent intent = new android.content.Intent(
                android.content.Intent.ACTION_MAIN);
        final android.os.Bundle bundle = new android.os.Bundle();
        // TeachingActivity receives the lesson id and page as string extras, so the page index is
        // converted with String.valueOf; index 3 becomes "3".
        bundle.putString("lessonId",
                RuiKlasseApplication.configManager
                        .lessonId);
        bundle.putString("page",
                String.valueOf(RuiKlasseApplication.configManager
                        .getPageIndex()));
        intent.putExtras(bundle);
        intent.setClass(activity.context,
                com.zenlabex.android.ruiklasse.activity.TeachingActivity.class);
        activity.startActivity(intent);
        // finish() is called after startActivity so the next screen is already requested before
        // this one is removed from the back stack.
        activity.finish();
    }
}
