/*
 * Confirms homework submission. If the progress dialog exists, is hidden and the activity is not
 * finishing, it is set up as a non-cancelable horizontal bar from 0 to 100 and shown. Any playing
 * audio is then stopped and HomeworkSaveThread starts with true.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.R;

/**
 * 确认对话框中的确认按钮事件处理类
 * 
 */
class HomeworkSubmitDialogListener implements android.content.DialogInterface.OnClickListener {

	final HomeworkActivity activity;

	HomeworkSubmitDialogListener(HomeworkActivity hActivity) {
		this.activity = hActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// These checks only skip showing the dialog; the save thread below starts in every case.
		if (activity.progressDialog != null && !activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setTitle(activity.context.getString(R.string.homework_submiting_title));
			activity.progressDialog.setMessage(activity.context.getString(R.string.update_download_waiting));
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			activity.progressDialog.setMax(100);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.show();
		}
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.mediaPlayer.stop();
		}
		HomeworkSaveThread t = new HomeworkSaveThread(activity, true);
		t.start();
	}
}
