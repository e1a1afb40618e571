/*
 * Handles a refresh action on ActdemonActivity's comment list. It refreshes the list, closes the
 * loading dialog and resets paging to page 1, then starts GetActInfoThread to load the data again.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.ActionListener;

final class ActdemonRefreshListener implements ActionListener {
    final ActdemonActivity activity;

    ActdemonRefreshListener(ActdemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        AppLogger.logDebug(activity.logTag, "commentList setonRefreshListener!!!!!!!!!!!!");

        AppLogger.logInfo(activity.logTag, "listView滚动事件");
        activity.refreshCommentList();
        AppLogger.logDebug("tester bug showBundleDialog() 12 ");
        activity.dismissLoadingDialog();
        // Paging state is reset before the thread starts, so the new load begins again from page
        // 1.
        activity.currentPage = 1;
        ActdemonActivity.hasMoreData = false;
        activity.resetPaging();
        activity.isRefreshing = true;
        new GetActInfoThread(activity).start();
    }
}
