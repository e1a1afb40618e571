/*
 * Each run resends the exercise payload through CommandSender.submitExercise while
 * activity.notifiedTeacher stays true and activity.retryCount is positive, decrementing the count
 * every time. The Timer passed in is cancelled when notifiedTeacher is false, when the current
 * screen is not a ChallengeStudentActivity, when paperTemplateId no longer equals the tag, or when
 * retries run out, in which case message 500002 is first sent to activity.handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TimerTask that periodically retries sending a class practice completion notification to
 * the teacher.
 */
final class NotifyRetryTask2 extends TimerTask {
    NotifyRetryTask2(ChallengeStudentActivity activity, String tag, byte[] payload,
                     Timer timer) {
        super();
        this.activity = activity;
        this.tag = tag;
        this.payload = payload;
        this.timer = timer;
    }

    final ChallengeStudentActivity activity;

    private final byte[] payload;

    private final Timer timer;

    private final String tag;

    public final void run() {
        AppLogger.logInfo(ChallengeStudentActivity.TAG, "nofitytimertask running");
        if (activity.notifiedTeacher) {
            // With retryCount 3, three runs resend and the fourth sends 500002 and stops.
            if (activity.retryCount > 0) {
                activity.retryCount--;
                AppLogger.logDebug(ChallengeStudentActivity.TAG,
                    "notify teacher!!!, retry count = "
                    + activity.retryCount);
                if (RuiKlasseApplication.getCurrentActivity() instanceof ChallengeStudentActivity) {

                    // The tag ties the payload to the paper template it was built for.
                    if (tag.equals(activity.paperTemplateId)) {

                        CommandSender.submitExercise(payload);
                    } else {

                        timer.cancel();
                    }

                } else {
                    timer.cancel();
                }

            } else {
                Message.obtain(activity.handler, 500002).sendToTarget();
                timer.cancel();
            }
        } else {
            timer.cancel();

            AppLogger.logDebug(ChallengeStudentActivity.TAG,
                "nofityClassPracticeComplete server return successful!!! stop timer ");

        }
    }
}
