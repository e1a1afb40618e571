/*
 * Dialog button listener that opens a horizontal 0 to 100 progress dialog for the upload and
 * starts an UploadThread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.R;

final class UploadStartListener implements DialogInterface.OnClickListener {

    final MicroLessonRecordActivity activity;

    UploadStartListener(final MicroLessonRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog is set up only when it exists, is not already showing and the activity is not
        // finishing, but UploadThread starts in every case.
        if ((null != activity.progressDialog) && (!activity.progressDialog.isShowing()) && (!activity.isFinishing())) {
            activity.progressDialog.setTitle("正在上传微课视频");
            activity.progressDialog.setMessage(activity.activity.getString(R.string.update_download_waiting));
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.progressDialog.setMax(100);
            // Not cancelable, so the user cannot dismiss it mid-upload; UploadTaskListener
            // forwards events only while it is showing.
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.show();

        }
        (new UploadThread(activity)).start();
    }

}
