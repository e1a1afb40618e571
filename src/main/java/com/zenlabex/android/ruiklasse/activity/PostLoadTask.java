/*
 * Loads a post's comment data for an ActdemonActivity in the background. onPreExecute shows the
 * loading dialog, doInBackground calls getComment with the activity's createId and current cache
 * title, and onPostExecute removes dialog 10006 if the activity is alive. On a result it disables
 * the clicked view for three seconds and sends sendOrder82 with the browse group; on null it shows
 * a toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.AsyncTask;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class PostLoadTask extends AsyncTask {
    final ActdemonActivity activity;
    private final View view;

    PostLoadTask(ActdemonActivity actdemonActivity, View v) {
        activity = actdemonActivity;
        view = v;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return loadPost();
    }

    private ActivityCache loadPost() {
        // An AppException is only logged and null is returned, which onPostExecute treats the same
        // as a missing post.
        ActivityCache activityCache = null;
        try {
            activityCache = activity.dataService.getComment(activity.createId, activity.currentCache.title, true);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return activityCache;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ActivityCache activityCache = (ActivityCache) obj;
        super.onPostExecute(activityCache);
        // The loading dialog is removed only while the activity reports itself alive.
        if (activity.isAlive()) {
            activity.removeDialog(10006);

            AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 26 ");
        }

        if (activityCache != null) {
            // The view stays disabled at least until the EnableViewThread posted with a 3000 ms
            // delay runs on it.
            view.setPressed(false);
            view.setEnabled(false);
            view.postDelayed(new EnableViewThread(this, view), 3000L);


            AppLogger.logDebug(activity.logTag, "jdoe line4367 syncCommentDriver myGourp " + RuiKlasseApplication.retryCount + " browseGourp " + activity.browseGroup);
            ControlApiImpl.getInstance().sendOrder82(activity.createId, activity.currentCache.title, true, activity.browseGroup);

        } else {
            // Shows a fixed message with duration argument 0 when no data came back.
            CustomToast2.show(activity.getApplicationContext(),
                    "\u5e16\u5b50\u5df2\u7ecf\u5220\u9664\uff01\uff01", 0).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        activity.showLoadingDialog();
        AppLogger.logDebug("jdoe bug showBundleDialog() 14 ");
    }
}
