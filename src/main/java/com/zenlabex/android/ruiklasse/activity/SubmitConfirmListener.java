/*
 * Submit-confirm handler that acts only while examLoaded is false. It then shows the horizontal
 * progress dialog, stops any playing audio, and starts the send thread chosen by examMode. The
 * dialog is set up and shown only if it exists, is not already showing, and the activity is not
 * finishing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * Submit confirmation.
 */
final class SubmitConfirmListener implements DialogInterface.OnClickListener {

    final ExamActivity activity;

    SubmitConfirmListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!activity.examLoaded) {
            if (activity.progressDialog != null && !activity.progressDialog.isShowing()
                    && !activity.isFinishing()) {
                activity.progressDialog.setTitle(activity.context.getString(R.string.hw_submiting_title));
                activity.progressDialog.setMessage(activity.context.getString(R.string.update_download_waiting));
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // A maximum of 100 matches the percentages the upload runnables compute as sent *
                // 100 / total.
                activity.progressDialog.setMax(100);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.show();
                AppLogger.logDebug(ExamActivity.TAG, "pBar show 111");
            }

            if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
                activity.audioPlayer.stop();
            }

            // examMode 1 starts an ExamStatusThread and examMode 2 a SubmitThread; any other value
            // starts no thread.
            if (activity.examMode == 1) {
                ExamStatusThread sendThread = new ExamStatusThread(activity);
                sendThread.start();
            } else if (activity.examMode == 2) {
                SubmitThread sendThread = new SubmitThread(activity);
                sendThread.start();
            }
        }

    }
}
