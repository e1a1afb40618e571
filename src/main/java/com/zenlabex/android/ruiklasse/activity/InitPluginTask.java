/*
 * AsyncTask that runs AppFileUtils.copyAssetToSdcard for the plugin name while a progress dialog
 * is shown. onPreExecute opens the dialog, and doInBackground does the copy off the UI thread.
 * onPostExecute then dismisses the dialog and, from the Boolean result, shows the install confirm
 * dialog or a failure toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class InitPluginTask extends AsyncTask {
	private ProgressDialog progressDialog = null;
	private String pluginName = null;
    final WrongQuestionActivity activity;

    public InitPluginTask(final WrongQuestionActivity activity, final String pluginName) {
        super();
        this.activity = activity;
        this.pluginName = pluginName;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return AppFileUtils.copyAssetToSdcard(
                activity,
                this.pluginName);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // The cast assumes doInBackground returned a Boolean; a null result would throw at
        // booleanValue.
        final Boolean success = (Boolean) result;
        // Dismissed only if it was created and is still showing.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
        if (success.booleanValue()) {
            AppFileUtils.showInstallConfirmDialog(
            		activity,
                    this.pluginName);
        } else {
            CustomToast2.show(
            		activity.getApplicationContext(),
            		activity.getString(R.string.activity_plugin_init_failed),
                    1).show();
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = ProgressDialog.show(
        		activity,
                "",
                activity.getString(R.string.activity_init_ext_plugin),
                true);
    }
}
