/*
 * Makes sure the courseware for activity.coursewareId is on local storage and reports the outcome
 * to the activity's handler. It sets coursewarePath and checks for xml.xml inside it; if the file
 * is there it sets coursewareReady and sends 61201 at once. Otherwise it reuses an existing
 * download task, or adds and starts one from the URL dataService returns, and hands the task id to
 * DownloadProgressThread2, which later sends 61201 or 61202.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTask;

import java.io.File;

final class CoursewareFetchThread extends Thread {

    final MicroLessonRecordActivity activity;

    private CoursewareFetchThread(final MicroLessonRecordActivity activity) {
        super();
        this.activity = activity;
    }

    CoursewareFetchThread(final MicroLessonRecordActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public final void run() {
        // The name xml.xml is appended with no separator, so the check below only finds the file
        // if the returned directory string ends with one.
        activity.coursewarePath = LocalDataManager.getInstance().getLocalDataDir("resource/rklasse", activity.coursewareId);
        File xmlFile = new File(activity.coursewarePath + "xml.xml");
        if (!xmlFile.exists()) {
            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "GetCoursewareThread courseware need download ： " + activity.coursewarePath + "xml.xml");
            // Click handlers test this flag, so clearing it here makes them ignore input while the
            // courseware is fetched.
            activity.coursewareReady = false;
            // Looking up by coursewareId first avoids adding a second download for the same
            // courseware; an existing task is only watched, not restarted.
            DownloadTask task = (DownloadTask) activity.downloadManager.findTaskByIdentifyCode(activity.coursewareId);
            if (null != task) {
                AppLogger.logInfo(MicroLessonRecordActivity.TAG, " download courseware already in downloadlist id = " + task.getTaskId());
                (new DownloadProgressThread2(activity, task.getTaskId())).start();
            } else {
                //not exist in downloadlist
                try {
                    String downloadUrl = activity.dataService.getCoursewareUrl(activity.coursewareId);
                    AppLogger.logInfo(MicroLessonRecordActivity.TAG, "download courseware url = " + downloadUrl + " add into downloadManager and waiting download");
                    String id = activity.downloadManager.addDownloadTask(activity.coursewareId, downloadUrl, 2, activity.coursewareId);
                    if ((id != null) && (id.length() > 0)) {
                        // The watcher polls every half second and sends the final 61201 or 61202
                        // for this download.
                        activity.downloadManager.startTask(id);
                        //watch download progress
                        (new DownloadProgressThread2(activity, id)).start();
                    } else {
                        Message.obtain(activity.handler, 61202).sendToTarget();
                    }
                } catch (AppException e) {
                    // If the download URL cannot be fetched, the exception is printed, 61202 is
                    // sent and the ready flag stays false.
                    e.printStackTrace();
                    Message.obtain(activity.handler, 61202).sendToTarget();
                }
            }
        } else {
            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "GetCoursewareThread courseware exist");
            // The presence of xml.xml is taken as a complete courseware; no other file is checked.
            activity.coursewareReady = true;
            Message.obtain(activity.handler, 61201).sendToTarget();
        }
    }
}
