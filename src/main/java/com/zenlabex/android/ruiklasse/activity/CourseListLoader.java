/*
 * Background thread that fills the activity's course entries and its list of course names, then
 * reports to the activity handler. The message's what is 0 when entries were found, 2 when none
 * were, and 1 when the online fetch threw AppException. For userRole 1 the entries come from
 * dataService for the session user and are also saved as XML under the user's WrongQuestion folder
 * on external storage. For userRole 0 they are read through LocalDataManager, and any other role
 * posts nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.util.ArrayList;

final class CourseListLoader extends Thread {
    final WrongQuestionActivity activity;

    CourseListLoader(final WrongQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Offline path: courseList is rebuilt from each entry's author field, in list order, and a
     * null or empty result still leaves courseList as a new empty list.
     */
    private void loadOfflineCourses() {
        LocalDataManager.getInstance();
        activity.itemList = LocalDataManager.loadWrongQuestionList();
        activity.courseList = new ArrayList<String>();
        if ((activity.itemList != null) && (activity.itemList.size() > 0)) {
            for (int i = 0; i < activity.itemList.size(); i++) {
                activity.courseList.add(activity.itemList.get(i).author);
                Log.d("WrongQuestionActivity", "courseList.get(i).name = "
                        + activity.itemList.get(i).author);
            }
            Message.obtain(
            		activity.handler,
                    0).sendToTarget();
        } else {
            Log.d("WrongQuestionActivity", "offline courseList is null");
            Message.obtain(
            		activity.handler,
                    2).sendToTarget();
        }
    }

    @Override
    public final void run() {
        if (RuiKlasseApplication.userRole == 1) {
            try {
                activity.itemList = activity.dataService.getWrongQuestionCourseList(RuiKlasseApplication.session.userId);
                activity.courseList = new ArrayList<String>();
                if ((activity.itemList != null) && (activity.itemList.size() > 0)) {
                    for (int i = 0; i < activity.itemList.size(); i++) {
                        activity.courseList.add(activity.itemList.get(i).author);
                        Log.d("WrongQuestionActivity", "courseList.get(i).name = "
                                   + activity.itemList.get(i).author);
                    }
                    // Example: for userId 42 the folder is <external
                    // storage>/RuiKlasse/Paper/42/WrongQuestion.
                    final String courseListDir = Environment.getExternalStorageDirectory()
                            + "/RuiKlasse/Paper/"
                            + RuiKlasseApplication.session.userId
                            + "/WrongQuestion";
                    LocalDataManager.getInstance();
                    LocalDataManager.saveCourseListToXml(
                    		activity.itemList,
                            courseListDir);
                    Message.obtain(
                    		activity.handler,
                            0).sendToTarget();
                } else {
                    Message.obtain(
                    		activity.handler,
                            2).sendToTarget();
                }
            } catch (final AppException e) {
                Message.obtain(
                		activity.handler,
                        1).sendToTarget();
                android.util.Log.e("WrongQuestionActivity", "get courselist error", e);
                e.printStackTrace();
            }
        } else if (RuiKlasseApplication.userRole == 0) {
            loadOfflineCourses();
        }
    }
}
