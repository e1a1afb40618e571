/*
 * Tap handler for the finished progress bar. It builds a Bundle with a title and a message string
 * and shows dialog 90001 on the lesson activity, which it reaches through the updater's loader.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class RedownloadPromptListener implements View.OnClickListener {
	final DownloadFinishUpdater	finishUpdater;

	RedownloadPromptListener(DownloadFinishUpdater downloadfinishupdater) {
		super();
		finishUpdater = downloadfinishupdater;
	}

	@Override
	public final void onClick(View v) {
		Bundle redownloadConfirmBundle = new Bundle();
		redownloadConfirmBundle.putString("title",
				finishUpdater.loader.activity.getString(R.string.lesson_redownload_resource_title));
		redownloadConfirmBundle.putString("message",
				finishUpdater.loader.activity.getString(R.string.lesson_redownload_resource));
		// The dialog is shown only while the activity is not finishing; otherwise the tap does
		// nothing.
		if (!finishUpdater.loader.activity.isFinishing()) {
			finishUpdater.loader.activity.showDialog(90001,
					redownloadConfirmBundle);
		}
	}
}
