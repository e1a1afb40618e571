/*
 * AsyncTask started from a ChapterGroupClickListener that fetches child comments for one id in the
 * background. It then replaces the items of the group at questionIndex in the activity's
 * groupAdapter. onPreExecute shows the loading dialog, doInBackground calls the data service, and
 * onPostExecute removes dialog 10006 and refreshes the list, all through the owner's activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.AsyncTask;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.Range;

final class LoadResultTask extends AsyncTask {
    final ChapterGroupClickListener owner;
    private final int questionIndex;

    LoadResultTask(ChapterGroupClickListener chapterGroupClickListener, int questionIndex2) {
        super();
        this.owner = chapterGroupClickListener;
        this.questionIndex = questionIndex2;
    }

    private ActResult loadResult(String... ids) {
        Range range = new Range();
        range.column = 0;
        range.row = Integer.MAX_VALUE;
        ActResult result = null;
        // Only the first id is used. An AppException is logged and yields null, which
        // onPostExecute treats as no data.
        try {
            return owner.activity.dataService.getChildComments(owner.activity.createId, ids[0], range, owner.activity.currentTagPosition, ActdemonActivity.listMode, ActdemonActivity.toggleState);
        } catch (AppException ae) {
            ae.printStackTrace();
            return result;
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadResult((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ActResult actResult = (ActResult) result;
        super.onPostExecute(actResult);
        AppLogger.logDebug("jdoe bug removeLoadingdialog() 12 ");
        // The dialog is removed whether or not loading succeeded, but only while the activity is
        // alive. Errors from removing it are ignored.
        if (owner.activity.isAlive()) {
            try {
                owner.activity.removeDialog(10006);
            } catch (Exception e) {
            }
        }
        // The group is replaced only when a result came back and questionIndex is below the group
        // count. For example, index 3 with 3 groups is skipped.
        if (actResult != null && owner.activity.groupAdapter.groups != null && owner.activity.groupAdapter.groups.size() > questionIndex) {
            ((ActivityCache) owner.activity.groupAdapter.groups.get(questionIndex)).items.clear();
            ((ActivityCache) owner.activity.groupAdapter.groups.get(questionIndex)).items.addAll(actResult.items);
            owner.activity.groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        owner.activity.showLoadingDialog();
        AppLogger.logDebug("jdoe bug showLoadingDialog() 4 ");
    }
}
