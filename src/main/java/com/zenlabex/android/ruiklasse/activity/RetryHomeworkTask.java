/*
 * Timer task that makes one more request for the homework questions. It starts a new
 * HomeworkQuestionThread with the activity's lessonId and paperTemplateId, reached through the
 * handler.
 */
package com.zenlabex.android.ruiklasse.activity;

final class RetryHomeworkTask extends java.util.TimerTask {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherHandler handler;

    RetryHomeworkTask(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        // The logged retryCount is the value left after the handler's decrement, so the first
        // retry logs 2.
        com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("ChallengeTeacherActity", "ChallengeTeacherActity retry GetHomeWorkQuestionThread retryTime = "
                        + handler.retryCount);
        new com.zenlabex.android.ruiklasse.common.HomeworkQuestionThread(
                handler.activity.lessonId,
                handler.activity.paperTemplateId).start();
    }
}
