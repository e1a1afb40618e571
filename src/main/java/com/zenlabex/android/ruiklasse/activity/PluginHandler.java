/*
 * Main-thread handler of NewPluginActivity for two codes. 7002 closes the loading dialog, attaches
 * the plugin adapter and expands the first group when there is one. 7003 is sent by
 * PluginProgressTask with a package name and shows a retry-or-cancel dialog for that download.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

final class PluginHandler extends BaseHandler {

	final NewPluginActivity activity;

	PluginHandler(NewPluginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 7002:
			activity.removeDialog(10006);
			activity.expandableListView.setAdapter(activity.adapter);
			if (activity.adapter.getGroupCount() > 0) {
				activity.expandableListView.expandGroup(0);
			}
			break;
		case 7003:
			// msg.obj must be the failing package name, because it is shown in the message and
			// passed to both button listeners.
			String packageName = (String) msg.obj;
			CharSequence failMessage = activity.context.getString(R.string.update_download_fail)
					+ "("+packageName+")";
			AlertDialog dialog = new AlertDialog.Builder(activity.context)
					.setMessage(failMessage)
					.setTitle(activity.context.getString(R.string.error))
					.setPositiveButton(activity.context.getString(R.string.answer_yes),
							new RetryDownloadListener(this, packageName))
					.setNegativeButton(
							activity.context.getString(R.string.answer_no),
							new CancelDownloadListener(this, packageName))
					.create();
			// The dialog can only be closed through a button, and both buttons clear
			// activity.refreshing so a later failure can raise a dialog again.
			dialog.setCancelable(false);
			dialog.show();
			break;
		default:
			break;
		}
	}
}
