/*
 * Registers the recorded video with FileUploadManager, reports it through dataService, then starts
 * the upload queue. The task id is kept in activity.uploadTaskId, so a retried thread does not add
 * a second task. A missing id, a false selected result or any exception sends 61207, which
 * MessageHandler retries while retryCount lasts. Progress and completion are reported separately
 * by the UploadTaskListener created here.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FileUploadManager;
import com.zenlabex.android.ruiklasse.upload.FileUploadTask;

/**
 * Recording upload thread.
 */
final class UploadThread extends Thread {

    final MicroLessonRecordActivity activity;

    UploadThread(final MicroLessonRecordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        FileUploadManager uploadManager = FileUploadManager.getInstance();
        // A null or empty id means no task has been added yet; the new listener holds this thread
        // and reads the activity through it.
        if ((activity.uploadTaskId == null) || (activity.uploadTaskId.length() == 0)) {
            // The uploaded file is microLessonId + ".mp4" under RuiKlasse/MicroLessonRecord on external
            // storage.
            activity.uploadTaskId = uploadManager.addUploadTask(Environment.getExternalStorageDirectory() + "/RuiKlasse/MicroLessonRecord", activity.microLessonId + ".mp4", new UploadTaskListener(this));
        }
        AppLogger.logDebug(MicroLessonRecordActivity.TAG, "upload task id = " + activity.uploadTaskId);
        if ((activity.uploadTaskId != null) && (activity.uploadTaskId.length() > 0)) {
            try {
                // The upload is scheduled only if the submission result has selected set;
                // otherwise 61207 is sent.
                if (activity.dataService.submitMicrolessonRecord(activity.microLessonId, activity.uploadTaskId).selected) {
                    String taskId = activity.uploadTaskId;
                    FileUploadTask task = uploadManager.findTask(taskId);
                    if (task != null) {
                        // status 0: task is pending
                        if (task.getStatus() == 0) {
                            uploadManager.scheduleNextTask();
                        } else {
                            AppLogger.logError("FileUploadManager", "start error ,  task " + taskId + " status is " + task.getStatus());
                        }
                    } else {
                        AppLogger.logError("FileUploadManager", "start error ,cannot find task " + taskId);
                    }
                } else {
                    AppLogger.logDebug(MicroLessonRecordActivity.TAG, "submitMicroLessonRecord failed !!!!!!");
                    Message.obtain(activity.handler, 61207).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message.obtain(activity.handler, 61207).sendToTarget();
            }
        } else {
            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "getUploadTask iD failed !!!!!!");
            Message.obtain(activity.handler, 61207).sendToTarget();
        }
    }
}
