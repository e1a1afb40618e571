/*
 * Moves the class to a page. When a comment rebroadcast user id is set and the session role is 2,
 * it first sends stopCommentRebroadcast and waits one second. It then stores the page index in
 * configManager and sends a page sync for the current courseware id.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class RebroadcastRunnable implements Runnable {
    final TeachingActivity activity;
    private final String pageIndex;

    /**
     * pageIndex arrives as a String and is only parsed inside run.
     */
    RebroadcastRunnable(TeachingActivity activity, String pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run()
    {
        if(RuiKlasseApplication.rebroadcastCommentUserId == null)
            AppLogger.logDebug("TeachingActivity", "teacher order type VcApplication.rebroadcastCommentUserId  is null");
        else
            AppLogger.logDebug("TeachingActivity", (new StringBuilder("teacher order type VcApplication.rebroadcastCommentUserId  is ")).append(RuiKlasseApplication.rebroadcastCommentUserId).toString());
        // SystemClock.sleep blocks whichever thread runs this for 1000 ms, so the stop order
        // always goes out a full second before the page sync.
        if(RuiKlasseApplication.rebroadcastCommentUserId != null && RuiKlasseApplication.session.role == 2)
        {
            AppLogger.logDebug("TeachingActivity", "teacher order type try to send stopCommentRebroadcast");
            ControlApiImpl.getInstance().stopCommentRebroadcast();
            SystemClock.sleep(1000L);
        }
        AppLogger.logDebug("TeachingActivity", (new StringBuilder("teacher order type try to send jumpToPage")).append(pageIndex).append("RuiKlasseApplication.configManager.getCoursewareId()").append(RuiKlasseApplication.configManager.getCoursewareId()).toString());
        // Integer.valueOf throws NumberFormatException for a non-numeric pageIndex, so neither
        // setPageIndex nor sendSyncPage runs. For example, "3" sets index 3 and syncs page 3.
        RuiKlasseApplication.configManager.setPageIndex(Integer.valueOf(pageIndex).intValue());
        ControlApiImpl.getInstance().sendSyncPage(RuiKlasseApplication.configManager.getCoursewareId(), Integer.valueOf(pageIndex).intValue());
        return;
    }
}
