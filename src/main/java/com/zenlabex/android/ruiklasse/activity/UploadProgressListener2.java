/*
 * Turns upload status codes into logging and progress updates. onTaskStatus only logs statuses 2
 * and 0 for a file path. onProgress logs statuses 2 and 0, and for statuses 2 and 4 posts a
 * runnable that computes the percentage. Other codes are ignored.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.upload.UploadProgressListener;

/**
 * Upload callbacks for ExamActivity. They log status and push percentages to the progress dialog
 * through messageHandler.
 */
final class UploadProgressListener2 implements UploadProgressListener {

	ExamActivity activity;

    UploadProgressListener2(ExamActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onTaskStatus(final String path, final int status) {
        switch (status) {
            case 2:
                AppLogger.logDebug("ExamActivity", "upload file = " + path + " completed");
                break;
            case 0:
                AppLogger.logDebug("ExamActivity", "upload error at upload " + path);
                break;
            default:
                break;

        }
    }

    @Override
    public final void onProgress(final int total, final int sent, final int status) {

        switch (status) {
            case 2:
                AppLogger.logDebug("ExamActivity", "upload progress = " + sent + "/" + total);
                // The update is dropped when there is no messageHandler or dialog, or when the dialog is
                // not showing.
                if (activity.messageHandler != null && activity.progressDialog != null
                        && activity.progressDialog.isShowing()) {
                    // The dialog is changed only inside the posted runnable, so the UI update
                    // happens on the handler's thread rather than inside this callback.
                    activity.messageHandler.post(new UploadPercentRunnable(this, sent, total));
                }

                break;
            case 0:

                AppLogger.logDebug("ExamActivity", "upload error at " + sent);

                break;
            // Status 4 posts the same percentage update as status 2, but without logging.
            case 4:

                if (activity.messageHandler != null && activity.progressDialog != null
                        && activity.progressDialog.isShowing()) {
                    activity.messageHandler.post(new UploadCompletePercentRunnable(this, sent, total));
                }

                break;
            default:
                break;
        }
    }
}
