/*
 * Loads homework questions off the UI thread and reports the result to the activity's handler. run
 * waits two seconds unless retryCount is at least 3, then picks paperId or the activity's
 * paperTemplateId. fetchHomework schedules a 20 second timeout before the blocking fetch, then
 * sends message 500000 with the question map, or 500001 when the map is null, setting the shared
 * loading flag to match. HomeworkTimeoutTask reads that flag and retryCount to decide whether to
 * send 500001 as well.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 获取作业问题线程
final class HomeworkFetchThread extends Thread {
    final TreasureStudentActivity activity;
    private String paperId;
    /**
     * Result of the current fetch; cleared at the start of each run before any fetch starts.
     */
    private Map      questionMap  = null;
    private String lessonId;

    public HomeworkFetchThread(TreasureStudentActivity treasureStudentActivity, String paperId, String lessonId) {
        activity = treasureStudentActivity;
        this.paperId = paperId;
        this.lessonId = lessonId;
    }

    /**
     * 获取作业问题接口
     */
    private void fetchHomework(String paperId, String lessonId) {
        AppLogger.logDebug(TreasureStudentActivity.TAG,
                "ON line mode !! getHomeWorkQuestionFromNetwork");

        // One-shot timer: the wrapper cancels the timer after the timeout task runs so its thread
        // ends. It is not cancelled when the fetch returns first, so the task still fires after 20
        // s and relies on the loading flag to stay silent.
        final Timer timer = new Timer();
        final TimerTask timerTask = new HomeworkTimeoutTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    timerTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 20000L);

        // Blocks this thread until the fetch returns.
        questionMap = TreasureStudentActivity.fetchQuestions(activity, paperId, lessonId);
        if (questionMap != null) {
            // With loading false, the timeout task sends no failure message when it fires later.
            activity.loading = false;
            Message.obtain(activity.handler,
                    500000,
                    questionMap).sendToTarget();

        } else {
            activity.loading = true;
            Message.obtain(activity.handler,
                    500001, null)
                    .sendToTarget();
        }
    }

    @Override
    public final void run() {
        // StartHomeworkDialogListener sets retryCount to 3, so a fetch started from that dialog
        // skips this wait.
        if (activity.retryCount < 3) {
            // 第一次获取作业问题时，不延时直接获取，如果没有获取到，重新获取时，延时两秒
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        questionMap = null;

        AppLogger.logInfo(TreasureStudentActivity.TAG,
                "paperId = " + paperId + "paperTemplateId = " + activity.paperTemplateId);
        // paperId takes priority and is fetched with an empty lessonId. Otherwise
        // paperTemplateId is used together with lessonId. If both are empty, nothing is fetched,
        // no timeout is scheduled and no message is sent.
        if (paperId != null && paperId.length() > 0) {
            fetchHomework(paperId, "");
        } else if (activity.paperTemplateId != null
                && activity.paperTemplateId.length() > 0) {
            fetchHomework(activity.paperTemplateId, lessonId);
        }
    }
}
