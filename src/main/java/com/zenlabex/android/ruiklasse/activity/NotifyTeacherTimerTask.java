/*
 * Repeating timer task that resends the exercise payload while activity.uploading stays true,
 * using up one activity.retryCount per tick. It stops its timer when uploading has cleared, when
 * the current activity is not an ExamActivity, or when answer differs from paperTemplateId. Once
 * retries run out, it sends message 5 to messageHandler and stops.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;

import java.util.Timer;
import java.util.TimerTask;

final class NotifyTeacherTimerTask extends TimerTask {

    final ExamActivity activity;

    private final byte[] payload;
    private final String answer;
    /**
     * The Timer this task cancels to end further ticks.
     */
    private final Timer timer;

    NotifyTeacherTimerTask(ExamActivity a, final String answer, final byte[] payload, final Timer timer) {
        activity=a;
        this.answer=answer;
        this.payload=payload;
        this.timer = timer;
    }

    @Override
    public final void run() {
        AppLogger.logInfo(ExamActivity.TAG, "nofitytimertask running");
        if (activity.uploading) {
            // Example: retryCount 2 allows two resends; the third tick finds 0, posts message 5
            // and cancels the timer.
            if (activity.retryCount > 0) {
                activity.retryCount--;
                AppLogger.logDebug(ExamActivity.TAG, "notify teacher!!!, retry count = " + activity.retryCount);
                if (RuiKlasseApplication.getCurrentActivity() instanceof ExamActivity) {
                    if (answer.equals(activity.paperTemplateId)) {
                        CommandSender.submitExercise(payload);
                    } else {
                        timer.cancel();
                    }
                } else {
                    timer.cancel();
                }

            } else {
                Message.obtain(activity.messageHandler, 5).sendToTarget();
                timer.cancel();
            }
        } else {
            timer.cancel();
            AppLogger.logDebug(ExamActivity.TAG,
                    "nofityClassPracticeComplete server return successful!!! stop timer ");
        }

    }

}
