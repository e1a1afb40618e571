/*
 * Upload listener that turns UploadManager progress into dialog progress for the submit thread and
 * logs task status changes.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.util.Log;

import com.zenlabex.android.ruiklasse.upload.UploadProgressListener;

final class UploadCallback implements UploadProgressListener {

    UploadCallback(SubmitAllHomeworkThread thread) {
        super();
        this.submitThread = thread;
    }

    @Override
    public final void onProgress(int currentProgress, int taskKey, int status) {
        // For statuses 2 and 4 the value is the band start plus taskKey times 100 divided by
        // currentProgress, in integer arithmetic: submittedCount 1, taskKey 1 and currentProgress
        // 2 give 100 + 50 = 150; currentProgress is the divisor, so it must not be 0.
        if (status == 2) {

            Log.d(HomeworkListActivity.logTag, "SubmitAllHomeworkThread upload progress = " +
                    taskKey + "/" + currentProgress);

            int baseProgress = this.submitThread.submittedCount * 100;
            this.submitThread.updateProgress(baseProgress + (taskKey * 100) / currentProgress);
            return;
        }

        if (status == 0) {
            Log.d(HomeworkListActivity.logTag,
                  "SubmitAllHomeworkThread upload error at " + taskKey);
            return;
        }

        if (status == 4) {
            this.submitThread.updateProgress((this.submitThread.submittedCount * 100) +
                                                     ((taskKey * 100) / currentProgress));
        }
    }

    @Override
    public final void onTaskStatus(String id, int status) {
        // Only logs; status values other than 2 and 0 are ignored.
        if (status == 2) {
            Log.d(HomeworkListActivity.logTag, "upload file = " + id + " completed");
        } else if (status == 0) {
            Log.d(HomeworkListActivity.logTag, "upload error at upload " + id);
        }
    }

    private final SubmitAllHomeworkThread submitThread;
}
