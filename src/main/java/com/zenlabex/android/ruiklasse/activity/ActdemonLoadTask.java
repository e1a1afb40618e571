/*
 * Loads one ActivityCache for actId off the main thread and passes it to the owning
 * ActdemonActivity. onPreExecute shows the activity's loading dialog. doInBackground calls
 * fetchData, which asks the activity's dataService using its createId. onPostExecute removes
 * dialog 10006 if the activity is alive, then either stores the result and starts a follow-up
 * thread, or shows a failure toast when the result is null.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class ActdemonLoadTask extends AsyncTask {
	private final String actId;

	final ActdemonActivity activity;

	ActdemonLoadTask(ActdemonActivity activity, String actId) {
		super();
		this.activity = activity;
		this.actId = actId;
	}

	/**
	 * Returns null when getComment throws AppException, after printing the trace; onPostExecute
	 * treats that null as failure.
	 */
	private com.zenlabex.android.ruiklasse.model.entity.ActivityCache fetchData() {
		try {
			long st = System.currentTimeMillis();
			com.zenlabex.android.ruiklasse.model.entity.ActivityCache comment = this.activity.dataService
					.getComment(this.activity.createId, actId, false);
			long end = System.currentTimeMillis();
			// Logs elapsed seconds, e.g. 1500 ms logs "1.5".
			AppLogger.logInfo("use time", ""+(end - st) / 1000.0);
			return comment;
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchData();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		com.zenlabex.android.ruiklasse.model.entity.ActivityCache comment = (com.zenlabex.android.ruiklasse.model.entity.ActivityCache) obj;
		super.onPostExecute(comment);

		if (this.activity.isAlive()) {
			this.activity.removeDialog(10006);
			AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 24 ");

		}

		if (comment != null) {
			this.activity.showLoadingDialog();
			AppLogger.logDebug("jdoe bug showBundleDialog() 2 ");
			this.activity.currentCache = comment;
			this.activity.selectedKind = comment.kind;
			// A file named actId in the image buffer directory means images are loaded from it;
			// otherwise the comment is fetched by title.
			if (com.zenlabex.android.ruiklasse.common.AppFileUtils.fileExists("/mnt/sdcard/RuiKlasse/act_image_buff/",
					actId))
				new CommentImageLoadThread(this,actId,comment).start();
			else
				new LoadSingleCommentThread(this.activity, comment.title)
						.start();
			return;
		}

		CustomToast2.show(this.activity.getApplicationContext(), "获取数据失败！",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showLoadingDialog();
		AppLogger.logDebug("jdoe bug showBundleDialog() 1 ");

	}
}
