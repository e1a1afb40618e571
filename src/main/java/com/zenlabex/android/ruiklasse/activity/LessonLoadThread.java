/*
 * Background thread that loads one lesson for LessonActivity. It fetches the lesson structure,
 * saves it offline, queues downloads for missing coursewares and lesson resources, and parses the
 * local lesson XML into activity.lessonModel. It writes many activity fields directly from this
 * thread: lists, counts, courseTitle and flags. Success sends what 1 with the model to the
 * activity's handler, while a missing structure, a null parse or an AppException or IOException
 * sends what 2 with null. When downloads remain, a DownloadProgressThread is started; otherwise a
 * DownloadFinishUpdater is posted to the handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;
import com.zenlabex.android.ruiklasse.model.biz.LessonParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: LessonLoadThread <br>
 * Description: 课程载入线程 <br>
 * 
 */
final class LessonLoadThread extends Thread {
	final LessonActivity activity;
	/**
	 * Id of the lesson to load. The constructor sets it, and it is used for the structure,
	 * resource and XML-path lookups.
	 */
	String lessonId = "";

	/**
	 * Singleton taken once per thread. It saves the lesson offline and filters the coursewares
	 * that are missing.
	 */
	LocalDataManager coursewareService = LocalDataManager.getInstance();

	public LessonLoadThread(LessonActivity lessonactivity, String id) {
		super();
		activity = lessonactivity;
		lessonId = id;
	}

	@Override
	public void run() {
		try {
			// downIdList gathers courseware task ids and resDownIdList the resource task id. Both
			// lists are started only after every task has been added.
			List<String> downIdList = new ArrayList<String>();
			List<String> resDownIdList = new ArrayList<String>();
			LessonContent content = null;

			// These two lists are replaced with new empty ones on each run, so a reload does not
			// keep their earlier entries.
			activity.activityList = new ArrayList<>();
			activity.practiceList = new ArrayList<>();

			// 载入课程课表信息
			content = activity.dataService.getLessonStruct(lessonId);
			// A missing structure, header or lesson name skips all downloads and sends what 2.
			if (content != null && content.header != null && content.header.lessonName != null) {
				coursewareService.saveOfflineLesson(content);

				List<LessonPart> partList = content.units;
				if (partList != null && partList.size() > 0) {
					for (int i = 0; i < partList.size(); i++) {
						// For each part, only the shortcuts that filterMissingCoursewares returns
						// are considered.
						List<LessonShortcut> shortcutList = coursewareService
								.filterMissingCoursewares(partList.get(i).items);
						if (shortcutList != null && shortcutList.size() > 0) {
							for (int m = 0; m < shortcutList.size(); m++) {
								// Only shortcuts with position 4 are counted, recorded in
								// coursewareList and activityList, and checked for download.
								if (shortcutList.get(m).position == 4) {

									activity.totalCount++;
									activity.coursewareList.add(shortcutList.get(m).key);
									System.out.println("totalCoursewareList.add "
											+ shortcutList.get(m).key);
									activity.activityList.add(shortcutList.get(m));
									// A non-null findDuplicateCode result leads to a new download
									// task. Otherwise, an existing task found by
									// findTaskByIdentifyCode only has its status logged: 1 or 2 as
									// downloading, 4 as finished.
									if (activity.downloadManager.findDuplicateCode(shortcutList
											.get(m).key) != null) {
										String coursewareUrl = activity.dataService
												.getCoursewareUrl(shortcutList.get(m).key);
										AppLogger.logInfo(LessonActivity.logTag, "download courseware url = "
												+ coursewareUrl + " add into downloadManager and waiting download");
										// A task is added only when the URL is non-empty and not
										// the literal text "null". Coursewares use task type 2,
										// and the resource bundle below uses 1.
										if (coursewareUrl != null && coursewareUrl.length() > 0
												&& !coursewareUrl.equals("null")) {
											String downId = activity.downloadManager.addDownloadTask(
													content.header.courseId, coursewareUrl,
													2,
													shortcutList.get(m).key);
											AppLogger.logInfo(LessonActivity.logTag, "download courseware downId = "
													+ downId);
											AppLogger.logInfo(LessonActivity.logTag,
													"LessonActivity add courseware download code = " + shortcutList.get(m).key);
											downIdList.add(downId);
										}
									} else {
										DownloadTaskInfo taskInfo = activity.downloadManager.findTaskByIdentifyCode(shortcutList
												.get(m).key);
										if (taskInfo != null && (taskInfo.getStatus() == 2
												|| taskInfo.getStatus() == 1)) {
											AppLogger.logInfo(LessonActivity.logTag, "download courseware url = "
													+ taskInfo.getUrl() + " is downloading");
										} else if (taskInfo != null
												&& taskInfo.getStatus() == 4) {
											AppLogger.logInfo(LessonActivity.logTag, "download courseware url = "
													+ taskInfo.getUrl() + " is download finish");
										}
									}
								}
							}
						}
					}
				}

				// practiceList is pointed at the same list object as resourceList. resourceCount
				// stays 0 when that list is null or empty.
				activity.resourceList = (ArrayList<String>) activity.dataService
						.getResourceListByLesson(lessonId);
				activity.practiceList = activity.resourceList;
				if (activity.resourceList != null && activity.resourceList.size() > 0) {
					// resourceCount is zero when the list is null or empty.
					activity.resourceCount = activity.resourceList.size();
				} else {
					activity.resourceCount = 0;
				}

				// teacherList holds the names that findMissingResourceNames returns.
				// downloadedFiles holds the subset that filterNotDownloaded returns, or an empty
				// list when there are none.
				activity.teacherList = (ArrayList<String>) LocalDataManager.findMissingResourceNames(activity.resourceList);
				if (activity.teacherList != null && activity.teacherList.size() > 0) {
					// downloadedFiles is emptied when teacherList is null or empty.
					activity.downloadedFiles = (ArrayList<String>) activity.downloadManager
							.filterNotDownloaded(activity.teacherList);
				} else {
					activity.downloadedFiles = new ArrayList<String>();
				}
				// Each name is followed by a semicolon, so [a.png, b.mp3] gives "a.png;b.mp3;".
				// This string becomes the identify code of the single resource task.
				String downloadCode = "";
				if (activity.downloadedFiles != null && activity.downloadedFiles.size() > 0) {
					for (int n = 0; n < activity.downloadedFiles.size(); n++) {
						downloadCode += activity.downloadedFiles.get(n) + ";";
					}

					// courseTitle receives the URL from getDownloadResourceUrl for the listed
					// files. It is set to empty when nothing is left to fetch, and then no
					// resource task is added.
					activity.courseTitle = activity.dataService.getDownloadResourceUrl(
							activity.downloadedFiles, lessonId);
				} else {
					activity.courseTitle = "";
				}

				if (activity.courseTitle != null && activity.courseTitle.length() > 0
						&& !activity.courseTitle.equals("null")) {
					// Resources go into a folder named after the course id plus "_Resource", so
					// course id 12 gives "12_Resource".
					String resourceFolder = content.header.courseId + "_Resource";
					String downId = activity.downloadManager
							.addDownloadTask(resourceFolder, activity.courseTitle,
									1, downloadCode);
					AppLogger.logInfo(LessonActivity.logTag, "download resource downId = " + downId);
					resDownIdList.add(downId);
				}

				// Tasks are started only once all have been queued: the coursewares first, then
				// the resource task.
				if (downIdList.size() > 0) {
					for (int n = 0; n < downIdList.size(); n++) {
						activity.downloadManager.startTask(downIdList.get(n));
					}
				}

				if (resDownIdList.size() > 0) {
					for (int n = 0; n < resDownIdList.size(); n++) {
						activity.downloadManager.startTask(resDownIdList.get(n));
					}
				}

				// Parse the lesson file to get model object.
				LessonParser parser = new LessonParser(activity.context, lessonId);
				activity.lessonModel = parser.parseLesson("file://"
						+ LocalDataManager.getLocalDataDir("lesson") + lessonId + ".xml");
				if (activity.lessonModel != null) {
					// Role 2 replaces the header with the teacher summary, and role 3 with the
					// student summary for userAccount. Any other role keeps the parsed header.
					if (activity.userRole == 2) {
						activity.lessonModel.header = activity.dataService.getLessonSummaryInfoForTeacher(lessonId);
					} else if (activity.userRole == 3) {
						activity.lessonModel.header = activity.dataService.getLessonSummaryInfoForStudent(
								lessonId, activity.userAccount);
					}

					// While downloads remain, backPressed is set and progress is polled on a new
					// thread. When all are done, resumed is set and the finish view update is
					// posted to the handler.
					if (!activity.checkAllDownloadFinish()) {
						activity.backPressed = true;

						DownloadProgressThread downProgressThread = new DownloadProgressThread(
								activity);
						downProgressThread.start();
					} else {
						activity.resumed = true;
						activity.handler.post(new DownloadFinishUpdater(this));
					}

					// What 1 carries the parsed model to the handler, whether or not downloads are
					// still running.
					Message msg = Message.obtain(activity.handler,
							1, activity.lessonModel);
					msg.sendToTarget();
				} else {
					Message msg = Message.obtain(activity.handler,
							2, null);
					msg.sendToTarget();
				}
			} else {
				Message msg = Message.obtain(activity.handler,
						2, null);
				msg.sendToTarget();
			}
		} catch (AppException e) {
			// Both failure types clear lessonModel and send what 2, the same signal sent for a
			// missing structure.
			e.printStackTrace();
			activity.lessonModel = null;
			Message msg = Message.obtain(activity.handler, 2,
					null);
			msg.sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			activity.lessonModel = null;
			Message msg = Message.obtain(activity.handler, 2,
					null);
			msg.sendToTarget();
		}
	}
}
