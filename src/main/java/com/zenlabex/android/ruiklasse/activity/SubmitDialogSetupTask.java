/*
 * Runnable that the submit thread posts once it knows how many exercises are pending; it
 * configures and shows the progress dialog unless the dialog is missing or already showing.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;

final class SubmitDialogSetupTask implements Runnable {
    SubmitDialogSetupTask(SubmitAllHomeworkThread thread) {
        super();
        this.submitThread = thread;
    }

    @Override
    public final void run() {
        if (this.submitThread.activity.progressDialog != null &&
                !this.submitThread.activity.progressDialog.isShowing()) {

            this.submitThread.activity.progressDialog
                .setTitle(this.submitThread.activity.context.getString(R.string.homework_submiting_title));

            this.submitThread.activity.progressDialog
                .setMessage(this.submitThread.activity.context.getString(R.string.update_download_waiting));

            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar; a maximum of totalCount times 100
            // gives each exercise 100 units, e.g. 300 for three exercises.
            this.submitThread.activity.progressDialog.setProgressStyle(1);
            this.submitThread.activity.progressDialog.setMax(this.submitThread.totalCount * 100);
            this.submitThread.activity.progressDialog.setCancelable(false);
            // Neither back nor an outside touch can close the dialog, so it stays up until
            // DismissDialogTask runs.
            this.submitThread.activity.progressDialog.setCanceledOnTouchOutside(false);

            this.submitThread.activity.progressDialog.show();
        }
    }

    private final SubmitAllHomeworkThread submitThread;
}
