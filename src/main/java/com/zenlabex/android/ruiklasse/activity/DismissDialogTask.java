/*
 * Runnable that the submit thread posts after an AppException and at the end of its run: it moves
 * the bar to totalCount times 100, the dialog maximum, then dismisses the dialog if it is showing.
 */
package com.zenlabex.android.ruiklasse.activity;

final class DismissDialogTask implements Runnable {
    DismissDialogTask(SubmitAllHomeworkThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public final void run() {
        if (this.thread.activity.progressDialog != null &&
                this.thread.activity.progressDialog.isShowing()) {
            this.thread.activity.progressDialog.setProgress(this.thread.totalCount * 100);
            this.thread.activity.progressDialog.dismiss();
        }
    }

    private final SubmitAllHomeworkThread thread;
}
