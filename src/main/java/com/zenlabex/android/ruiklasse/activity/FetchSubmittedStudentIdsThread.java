/*
 * Fetches the ids of students who submitted to activity.createId and, if any came back, passes
 * them to addCustomizeStudentIds with 1. Errors are logged, and no handler message is sent either
 * way.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.List;

final class FetchSubmittedStudentIdsThread extends Thread {
    final ActdemonActivity activity;

    FetchSubmittedStudentIdsThread(ActdemonActivity activity) {
        this.activity = activity;
    }

    @Override
	public void run() {
        try {
            final List studentIds = activity.dataService.getSubmittedStudentIdByActId(activity.createId);
            // A null or empty list is skipped, so the activity's ids are left as they were.
            if (studentIds  != null && studentIds.size() > 0) {
            	activity.addCustomizeStudentIds(studentIds, 1);
            }
        } catch (Exception e) {
        	AppLogger.logError(activity.logTag, "GetSubmitedStudentIdListThread error");
            e.printStackTrace();
        }
    }
}
