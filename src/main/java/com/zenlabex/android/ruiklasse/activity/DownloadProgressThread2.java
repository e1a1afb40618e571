/*
 * Polls the DownloadManager every 500 ms for one task's progress and turns the result into handler
 * messages for the activity. Reaching 100 sets coursewareReady and sends 61201; a missing task
 * sends 61202; an error restarts the task up to 20 times, then deletes it and sends 61202. Pending
 * and in-progress values just loop again, so the thread has no time limit while a download keeps
 * progressing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DownloadManager;

final class DownloadProgressThread2 extends Thread {

    final MicroLessonRecordActivity activity;

    String taskId = "";
    boolean finished = false;
    DownloadManager downloadManager;
    /**
     * Restarts left after an error result; starting at 20 with one restart per failing poll, the
     * 21st error deletes the task and gives up.
     */
    int retryCount = 20;

    public DownloadProgressThread2(final MicroLessonRecordActivity activity, final String taskId) {
        super();
        this.activity = activity;
        this.taskId = taskId;
        downloadManager = DownloadManager.getInstance();
        finished = false;
    }

    @Override
    public final void run() {
        while (!finished) {
            try {
                // Sleeping before the first poll gives a just-started task half a second before
                // its progress is read; an interrupt is only printed and the loop goes on.
                sleep(500L);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            // 100 = finished, 0 = pending, -1 = error, -2 = task not found, else downloading
            int downloadingProgress = downloadManager.getDownloadProgressByIds(taskId);
            if (downloadingProgress == 100) {
                finished = true;
                // The ready flag is set before the message is sent, so the click handlers accept
                // input by the time 61201 is handled.
                activity.coursewareReady = true;
                Message.obtain(activity.handler, 61201).sendToTarget();
                AppLogger.logDebug(MicroLessonRecordActivity.TAG,
                        "CheckDownloadProgressThread download finish id = " + taskId);

                break;
            } else if (downloadingProgress == 0) {
                // check again
                AppLogger.logDebug(MicroLessonRecordActivity.TAG,
                        "CheckDownloadProgressThread download pending id = " + taskId);
            } else if (downloadingProgress == -1) {
                AppLogger.logDebug(MicroLessonRecordActivity.TAG,
                        "CheckDownloadProgressThread download error id = " + taskId);
                if (retryCount > 0) {
                    --retryCount;
                    // The next poll, half a second later, checks the restarted task.
                    downloadManager.restartTask(taskId);
                    AppLogger.logDebug(MicroLessonRecordActivity.TAG,
                            "CheckDownloadProgressThread restart task id = " + taskId + " retryTime " + retryCount);
                    //check again
                } else {
                    // error
                    finished = true;
                    downloadManager.deleteTask(taskId, true);
                    AppLogger.logDebug(MicroLessonRecordActivity.TAG,
                            "CheckDownloadProgressThread delete error task id = " + taskId);
                    Message.obtain(activity.handler, 61202).sendToTarget();

                    break;
                }
            } else if (downloadingProgress == -2) {
                // error
                finished = true;
                AppLogger.logDebug(MicroLessonRecordActivity.TAG,
                        "CheckDownloadProgressThread download error, not found task id = " + taskId);
                // Not found is treated as final with no retry, unlike an error result.
                Message.obtain(activity.handler, 61202).sendToTarget();

                break;
            } else {
                //downloading
                AppLogger.logDebug(MicroLessonRecordActivity.TAG,
                        "CheckDownloadProgressThread download downloading id = " + taskId
                        + " downloadingProgress " + downloadingProgress);
            }
        }
    }
}
