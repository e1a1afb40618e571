/*
 * Runnable that carries one progress value from the submit thread to the handler thread and sets
 * it on the progress dialog, dropping it when the dialog is absent or not showing.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ProgressUpdateTask implements Runnable {
    ProgressUpdateTask(SubmitAllHomeworkThread thread, int progress) {
        super();
        this.thread = thread;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.thread.activity.progressDialog != null &&
                this.thread.activity.progressDialog.isShowing()) {
            this.thread.activity.progressDialog.setProgress(this.progress);
        }
    }

    private final int progress;
    private final SubmitAllHomeworkThread thread;
}
