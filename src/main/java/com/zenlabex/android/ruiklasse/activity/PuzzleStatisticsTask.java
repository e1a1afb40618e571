/*
 * Loads comment statistics for the activity's createId without blocking the UI thread.
 * onPreExecute shows the loading dialog, and doInBackground queries the data service on a worker
 * thread. onPostExecute removes dialog 10006, then either shows the statistics or a failure toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.AsyncTask;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

import java.util.List;

final class PuzzleStatisticsTask extends AsyncTask {
    final ActdemonActivity activity;

    PuzzleStatisticsTask(ActdemonActivity actdemonactivity) {
        activity = actdemonactivity;
    }

    /**
     * If the data service throws AppException, the trace is printed and null is returned.
     * onPostExecute treats that null as failure.
     */
    private List loadStatistics() {
        AppLogger.logInfo(activity.TAG, (new StringBuilder("actID = ")).append(activity.createId).toString());
        List list = null;
        try {
            list = activity.dataService.getCommentsStatistics(activity.createId);
        } catch(AppException app) {
            app.printStackTrace();
        }
        return list;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return loadStatistics();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        List list = (List)obj;
        super.onPostExecute(list);
        // The dialog is removed only while the activity is still active. A finished activity skips
        // this step but still reaches the result branch below.
        if(activity.isActive()) {
            activity.removeDialog(10006);
            AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 25 ");
        }
        // A null result, whether from an exception or from the service itself, shows a fixed
        // toast. An empty list still goes to showPuzzleStatistics.
        if(list != null) {
            activity.showPuzzleStatistics(list);
        } else {
            CustomToast2.show(activity.getApplicationContext(), "\u83b7\u53d6\u7edf\u8ba1\u4fe1\u606f\u5931\u8d25\uff01\uff01", 0).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showLoadingDialog();
        AppLogger.logDebug("jdoe bug showBundleDialog() 13 ");
    }
}
