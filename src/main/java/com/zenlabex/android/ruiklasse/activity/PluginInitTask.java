/*
 * Copies the named plugin from the app's assets to the sdcard in the background behind an
 * indeterminate progress dialog. It then dismisses the dialog and either opens the install
 * confirmation for that plugin or shows a failure toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class PluginInitTask extends AsyncTask {
	private ProgressDialog progressDialog;

	public PluginInitTask(ActdemonActivity activity, String pluginName) {
		progressDialog = null;
		this.activity = activity;
		this.pluginName = pluginName;
	}

	protected final Object doInBackground(Object params[]) {
		return AppFileUtils.copyAssetToSdcard((Context) activity, pluginName);
	}

	protected final void onPostExecute(Object obj) {
		// The background result is the Boolean from copyAssetToSdcard. The dialog is dismissed
		// before either branch, so it never stays over the install prompt.
		Boolean flag = (Boolean) obj;
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (flag.booleanValue())
			AppFileUtils.showInstallConfirmDialog(activity, pluginName);
		else
			CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_plugin_init_failed), 1).show();
		super.onPostExecute(flag);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.activity_init_ext_plugin), true);
	}

	final ActdemonActivity activity;
	private String pluginName;
}
