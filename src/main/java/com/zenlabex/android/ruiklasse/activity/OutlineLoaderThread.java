/*
 * Worker thread that performs one step chosen by the action code given at construction. When the
 * step ends normally, it posts that same code to the activity's courseHandler. Action 61204
 * fetches courses, 61212 fetches the selected course's lessons, 61213 computes download counts and
 * id lists for every lesson, and 61227 queues or pauses downloads for the outline at
 * outlineSelection. The handler's reaction to each echo drives the sequence: its 61212 case starts
 * a 61213 run, and its 61213 case shows the outline list. Steps share data through the activity's
 * courses, lessons, pendingLessons and loadedLessons fields, and failures post 61203 instead of
 * the echo.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.VCLogger;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Thread to load courses, outlines and cache state from server
 *
 */
final class OutlineLoaderThread extends Thread {

    /**
     * Activity whose shared lists, services and courseHandler the steps read and write.
     */
    final CourseListActivity activity;
    /**
     * Step to run, and also the code echoed back to the handler on success. Codes other than the
     * four cases only log.
     */
    private int action;

    public OutlineLoaderThread(CourseListActivity a, int action) {
        this.activity = a;
        this.action = action;
    }

    @Override
    public final void run() {
        try {
            switch (this.action) {
                case 61204:// load courses
                    // Both fetch steps first show progress dialog 10006 through 61201, with a
                    // message naming what is loading.
                    Message.obtain(this.activity.courseHandler, 61201,
                            this.activity.context.getString(R.string.cl_get_course_list)).sendToTarget();
                    // Replaces the whole course list. If the fetch throws, the old list stays and
                    // 61203 is posted.
                    this.activity.courses = this.activity.dataService.getCourses();
                    // Course loading dismisses the progress dialog itself. Posting 61204
                    // afterwards makes the handler show the course list (showCourseList).
                    Message.obtain(this.activity.courseHandler, 61202).sendToTarget();
                    break;
                case 61212:// load outlines
                    Message.obtain(this.activity.courseHandler, 61201,
                            this.activity.context.getString(R.string.cl_get_outline_list)).sendToTarget();
                    // Needs a selected course. The progress dialog opened above stays up, because
                    // no 61202 is posted here; the 61213 step that follows posts it.
                    this.activity.lessons = this.activity.dataService
                            .getLessonByCourse(this.activity.getSelectedCourse().name);
                    break;
                case 61213:// count the cached items of every outline
                    // Holds the lock of the list object in activity.lessons for the whole count,
                    // so other code synchronizing on that same list waits until every lesson is
                    // updated.
                    synchronized (this.activity.lessons) {
                        for (int index = 0; index < this.activity.lessons.size(); index++) {
                            // All counters and id strings start fresh for each lesson, so no
                            // values carry over from the previous one.
                            List<LessonPart> lessonParts = null;
                            int counter = 0;
                            int totalLen = 0;
                            String idList = "";
                            String resourceIdList = "";
                            ArrayList resourceNames;

                            int offlineLessonCnt = 0;
                            int offlineLessonTotalLen = 0;
                            String offlineIdList = "";

                            // A null lesson structure leaves lessonParts null, and that lesson
                            // then gets no offline counts.
                            LessonContent lessonContent = this.activity.dataService.getLessonStruct(((LessonInfo) this.activity.lessons.get(index)).lessonId);
                            if (lessonContent != null) {
                                lessonParts = lessonContent.units;
                            }
                            if (lessonParts != null && lessonParts.size() > 0) {
                                for (int i = 0; i < lessonParts.size(); i++) {
                                    // Each part's items pass through filterMissingCoursewares, and
                                    // only entries of the filtered list whose position is 4 count
                                    // as offline.
                                    List<LessonShortcut> courseShortcutList = this.activity.dataManager.filterMissingCoursewares(lessonParts.get(i).items);
                                    if (courseShortcutList != null && courseShortcutList.size() > 0) {
                                        for (int j = 0; j < courseShortcutList.size(); j++) {
                                            if (courseShortcutList.get(j).position == 4) {
                                                offlineLessonCnt++;
                                                // This takes the size of the current filtered list
                                                // rather than adding to a sum, so it ends as the
                                                // size of the last list that had a position-4 entry.
                                                // For example, parts filtered to 3 items (2 at
                                                // position 4) and then to 5 items (1 at position 4)
                                                // give offlineLessonCnt 3 and offlineLessonTotalLen
                                                // 5.
                                                offlineLessonTotalLen = courseShortcutList.size();
                                                offlineIdList += courseShortcutList.get(j).key + ";";
                                            }
                                        }
                                    }
                                }
                            }

                            // activity.pendingLessons is overwritten for each lesson, so after the
                            // loop it holds the last lesson's resource list. counter is its size,
                            // or 0 when it is null or empty.
                            this.activity.pendingLessons = (ArrayList) this.activity.dataService.getResourceListByLesson(((LessonInfo) this.activity.lessons.get(index)).lessonId);
                            if (this.activity.pendingLessons != null && this.activity.pendingLessons.size() > 0) {
                                counter = this.activity.pendingLessons.size();
                            }

                            resourceNames = new ArrayList<>();
                            resourceNames = (ArrayList) this.activity.dataManager.findMissingResourceNames(this.activity.pendingLessons);

                            // Missing resource names are joined with a trailing ';' each, so r1
                            // and r2 give "r1;r2;".
                            if (resourceNames != null && resourceNames.size() > 0) {
                                for (int x = 0; x < resourceNames.size(); x++) {
                                    resourceIdList += (String) resourceNames.get(x) + ";";
                                }
                            }

                            // With the numbers above and two missing resources, totalLen is 5 + 2
                            // = 7. downloadedCount becomes counter + offlineLessonCnt, for example
                            // 4 + 3 = 7.
                            totalLen = offlineLessonTotalLen + resourceNames.size();

                            // The id list ends with an extra ';': offline keys "k1;k2;" plus "r1;"
                            // give "k1;k2;r1;;".
                            idList = offlineIdList + resourceIdList + ";";

                            ((LessonInfo) this.activity.lessons.get(index)).downloadedCount = counter + offlineLessonCnt;
                            ((LessonInfo) this.activity.lessons.get(index)).totalCount = totalLen;
                            ((LessonInfo) this.activity.lessons.get(index)).idList = idList;
                        }
                    }
                    // This dismisses the progress dialog. The handler then also receives 61213 and
                    // shows the outline list with the counts (showOutline).
                    Message.obtain(this.activity.courseHandler,
                            61202).sendToTarget();
                    break;
                case 61227:// cache the selected outline
                    // Item value "2" calls pauseAll on the download manager. Using break rather
                    // than return keeps the 61227 echo, so the list still refreshes.
                    if (this.activity.outlineAdapter.getItem(this.activity.outlineSelection).equals("2")) {
                        this.activity.downloadManager.pauseAll();
                        break;
                    }
                    // Item value "4" skips all caching work but still reaches the 61227 echo. Any
                    // other value queues downloads.
                    if (!this.activity.outlineAdapter.getItem(
                            this.activity.outlineSelection)
                            .equals("4")) {
                        // 检查结果,包含offline和pending中资源对应的下载id,用于取消下载
                        List<String> offlineDownLoadIds = new ArrayList<>();
                        // Download ids are collected first and started only after every task has
                        // been added.
                        List<String> pendingDownLoadIds = new ArrayList<>();
                        List<LessonShortcut> offlineList = new ArrayList<>();
                        ArrayList resList;

                        int offlineLessonCnt = 0;
                        int offlineLessonTotalLen = 0;
                        int totalLen = 0;
                        String offlineIdList = "";
                        String resourceIdList = "";
                        String idList = "";
                        LessonContent lessonContent = this.activity.dataService.getLessonStruct(((LessonInfo) this.activity.lessons.get(this.activity.outlineSelection)).lessonId);
                        // The lesson is saved offline only when its header and lesson name are
                        // present. Otherwise run returns without posting any message, so neither
                        // 61227 nor 61203 reaches the handler.
                        if (lessonContent != null && lessonContent.header != null && lessonContent.header.lessonName != null) {
                            this.activity.dataManager.saveOfflineLesson(lessonContent);
                        } else {
                            return;
                        }
                        List<LessonPart> lessonParts = lessonContent.units;
                        if (lessonParts != null && lessonParts.size() > 0) {
                            for (int i = 0; i < lessonParts.size(); i++) {
                                List<LessonShortcut> courseShortcutList = this.activity.dataManager.filterMissingCoursewares(lessonParts.get(i).items);
                                if (courseShortcutList != null && courseShortcutList.size() > 0) {
                                    for (int j = 0; j < courseShortcutList.size(); j++) {
                                        // Each position-4 entry is recorded in
                                        // activity.cachedLessons, offlineList and the offline id
                                        // string, whether or not a download is queued for it.
                                        if (courseShortcutList.get(j).position == 4) {
                                            offlineLessonCnt++;
                                            this.activity.cachedLessons.add(courseShortcutList.get(j).key);
                                            offlineList.add(courseShortcutList.get(j));
                                            offlineLessonTotalLen = courseShortcutList.size();
                                            offlineIdList += courseShortcutList.get(j).key + ";";

                                            //下载课程资源
                                            if (activity.downloadManager.findDuplicateCode(courseShortcutList.get(j).key) != null) {
                                                String coursewareUrl = activity.dataService.getCoursewareUrl(courseShortcutList.get(j).key);
                                                AppLogger.logInfo(CourseListActivity.logTag, "download courseware url = " + coursewareUrl + " add into downloadManager and waiting download");
                                                // An empty URL, or the literal text "null", adds no
                                                // task.
                                                if (coursewareUrl != null && coursewareUrl.length() > 0 && !coursewareUrl.equals("null")) {
                                                    // Courseware tasks pass type 2 with the lesson
                                                    // header id and the courseware key. The returned id
                                                    // waits in offlineDownLoadIds until all tasks have
                                                    // been added.
                                                    String downId = activity.downloadManager.addDownloadTask(lessonContent.header.id, coursewareUrl, 2, courseShortcutList.get(j).key);
                                                    AppLogger.logInfo(CourseListActivity.logTag, "download courseware downId = " + downId + " LessonActivity add courseware download code = " + courseShortcutList.get(j).key);
                                                    offlineDownLoadIds.add(downId);
                                                }
                                            } else {
                                                DownloadTaskInfo downloadTask = activity.downloadManager.findTaskByIdentifyCode(courseShortcutList.get(j).key);
                                                if (downloadTask != null) {
                                                    AppLogger.logInfo(CourseListActivity.logTag, "download courseware url = " + downloadTask.getUrl() + " is downloading." + "task state is" + downloadTask.getStatus());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // As in the counting step, counter is the size of the lesson's resource
                        // list, or 0 when it is null or empty.
                        this.activity.pendingLessons = (ArrayList) this.activity.dataService.getResourceListByLesson(((LessonInfo) this.activity.lessons.get(this.activity.outlineSelection)).lessonId);

                        int counter = 0;
                        if (this.activity.pendingLessons != null && this.activity.pendingLessons.size() > 0) {
                            counter = this.activity.pendingLessons.size();
                        }

                        resList = new ArrayList<>();
                        resList = (ArrayList) this.activity.dataManager.findMissingResourceNames(this.activity.pendingLessons);

                        if (resList != null && resList.size() > 0) {
                            for (int x = 0; x < resList.size(); x++) {
                                resourceIdList += (String) resList.get(x) + ";";
                            }
                            // Names returned by filterNotDownloaded become loadedLessons. When no
                            // names are missing, loadedLessons is null and no package URL is
                            // requested.
                            this.activity.loadedLessons = (ArrayList) this.activity.downloadManager.filterNotDownloaded(resList);
                        } else {
                            this.activity.loadedLessons = null;
                        }

                        String resPath = "";
                        if (this.activity.loadedLessons != null
                                && this.activity.loadedLessons.size() > 0) {
                            resPath = this.activity.dataService
                                    .getDownloadResourceUrl(
                                            this.activity.loadedLessons,
                                            ((LessonInfo) this.activity.lessons.get(this.activity.outlineSelection)).lessonId);
                        }

                        if (resPath != null && resPath.length() > 0 && !resPath.equals("null")) {// 没有包就不下
                            // At most one resource package task is added per run, keyed by the
                            // header id plus "_Resource", with type 1 and the joined resource
                            // names.
                            String key = lessonContent.header.id + "_Resource";
                            String downId = this.activity.downloadManager.addDownloadTask(key, resPath, 1, resourceIdList);

                            AppLogger.logInfo(CourseListActivity.logTag, "download resource downId = " + downId);
                            pendingDownLoadIds.add(downId);
                        }
                        // Courseware tasks are started before the resource package task.
                        if (offlineDownLoadIds.size() > 0) {
                            for (int i = 0; i < offlineDownLoadIds.size(); i++) {
                                activity.downloadManager.startTask(offlineDownLoadIds.get(i));
                            }
                        }
                        if (pendingDownLoadIds.size() > 0) {
                            for (int i = 0; i < pendingDownLoadIds.size(); i++) {
                                activity.downloadManager.startTask(pendingDownLoadIds.get(i));
                            }
                        }

                        // totalCount and idList follow the same formulas as the counting step, and
                        // offlineList.size() equals offlineLessonCnt here.
                        totalLen = offlineLessonTotalLen + resList.size();

                        idList = offlineIdList + resourceIdList + ";";

                        ((LessonInfo) this.activity.lessons.get(this.activity.outlineSelection)).downloadedCount = counter + offlineList.size();
                        ((LessonInfo) this.activity.lessons.get(this.activity.outlineSelection)).totalCount = totalLen;
                        ((LessonInfo) this.activity.lessons.get(this.activity.outlineSelection)).idList = idList;
                    }
                    break;
                default:
                    // An unknown action returns before the echo, so the handler receives nothing.
                    VCLogger.logMessage("Please set a available action first.");
                    return;
            }
        } catch (AppException at) {
            // Both failure paths post 61203 with the exception and return, skipping the echo.
            Message.obtain(this.activity.courseHandler,
                    61203, at)
                    .sendToTarget();
            return;
        } catch (IOException e) {
            Message.obtain(this.activity.courseHandler,
                    61203, e)
                    .sendToTarget();
            return;
        }

        // This is reached only after a completed step. 61212 starts the count, 61213 shows the
        // outline list with the counts and 61227 refreshes the list.
        Message.obtain(this.activity.courseHandler, this.action).sendToTarget();
    }

}
