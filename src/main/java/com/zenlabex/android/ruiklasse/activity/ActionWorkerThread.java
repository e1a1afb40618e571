/*
 * Runs one background job for NewMainActivity, chosen by the action code given at construction,
 * and reports back only through Message objects posted to the activity's handler. The jobs load
 * lesson lists, reload lesson infos, fetch lesson structures and queue their missing courseware
 * and resource downloads, zip and upload the day's log, and clean the resource folder. Results are
 * written straight into the activity's fields before the matching message is posted, so the
 * handler can read them afterwards. On success the action code itself is posted; an AppException
 * posts 61203 with the exception after a one-second pause. Cases 61222 and 61223 share a
 * class-wide lock around the lesson info list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FileCleaner;
import com.zenlabex.android.ruiklasse.common.UploadManager2;
import com.zenlabex.android.ruiklasse.common.VCLogger;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Performs time consuming work (like querying the course list) off the UI thread
final class ActionWorkerThread extends Thread {

	/**
	 * The thread does nothing until start() is called. The action must be one of the case codes in
	 * run(); any other value makes run() log and exit without posting a message.
	 */
	public ActionWorkerThread(NewMainActivity that, int action) {
		this.activity = that;
		this.action = action;
	}

	@Override
	public final void run() {
		// Any AppException thrown directly inside a case ends the job in the outer catch, so no
		// success message follows it.
		try {
			switch (action) {
			// Load the structure of every lesson and queue its missing downloads
			case 61222:
			{
					// Holds a class-wide lock for the whole loop. Case 61223 takes the same
					// lock before replacing the reference.
					synchronized (ActionWorkerThread.class) {
						// Each pass handles one lesson, and lessonInfos.size() is read again on
						// every iteration. The per-lesson lists are created fresh each pass.
						// pendingCount, pendingLessons and activeCount live on the activity and
						// keep their values from earlier lessons and earlier runs.
						for (int k=0; k < activity.lessonInfos.size(); k++) {
							List<String> courseDownloadids = new ArrayList<String>();
							List<String> resourceDownloadids = new ArrayList<String>();
							List<LessonShortcut> downloadcoursewarelist = new ArrayList<LessonShortcut>();
							List<String> resourceMissings = null;
							List<LessonShortcut> coursewarelist = null;
							List<LessonPart> units = null;

							LessonContent lessonContent = null;
							try {
								// A failed fetch marks the lesson's structure as not loaded and
								// leaves lessonContent null, which triggers the continue below.
								lessonContent = activity.dataService.getLessonStruct(activity.lessonInfos.get(k).lessonId);
								// completed records only whether the structure fetch succeeded,
								// not whether the lesson's downloads finished.
								activity.lessonInfos.get(k).completed = true;
							} catch (AppException e) {
								AppLogger.logInfo(NewMainActivity.TAG, "HANDLER_MSG_LESSON getLessonStruct is failed ");
								e.printStackTrace();
								activity.lessonInfos.get(k).completed = false;
							}
							// Skipping here moves on to the next lesson.
							if( null == lessonContent || null == lessonContent.header || null == lessonContent.header.courseId) {
								AppLogger.logInfo(NewMainActivity.TAG, "HANDLER_MSG_LESSON lsInfo's is null ");
								continue;
							}
							// Save all data of current lesson
							activity.bizManager.saveOfflineLesson(lessonContent);	
							
							units = lessonContent.units;
							AppLogger.logInfo(NewMainActivity.TAG, "HANDLER_MSG_LESSON lsInfo != null ");

							String coursewarecodes = "";
							int coursewaretotalcount = 0;

							// Step 1: find out missing coursewares (that not downloaded yet)
							if(null != units && units.size() > 0) {
								for(int j=0; j<units.size(); j++) {
									// Filter the missing coursewares of the current lesson unit
									coursewarelist = activity.bizManager.filterMissingCoursewares(units.get(j).items);
									if(null != coursewarelist && coursewarelist.size() > 0) {

										for (int i = 0; i < coursewarelist.size(); i++) {
											// Only items whose position equals 4 are counted and
											// queued; the other items returned by
											// filterMissingCoursewares are ignored.
											if (coursewarelist.get(i).position == 4) {
												activity.pendingCount ++;
												activity.pendingLessons.add(coursewarelist.get(i).key);
												downloadcoursewarelist.add(coursewarelist.get(i));
												// This counts the items queued so far across
												// units. If units yield 3 and then 2 such items,
												// the value ends at 5.
												coursewaretotalcount++;
												
												// Each key gets a trailing ";", so keys A and B give
												// "A;B;".
												coursewarecodes += coursewarelist.get(i).key + ";";
												// When findDuplicateCode returns non-null, a URL is
												// fetched and a new type 2 task is added, named by
												// the course id with the key as its identify code.
												// Otherwise the existing task, if one is found, is
												// only logged.
												if( activity.downloadManager.findDuplicateCode(coursewarelist.get(i).key) != null) {
													String url = activity.dataService.getCoursewareUrl(coursewarelist.get(i).key);

													AppLogger.logInfo(NewMainActivity.TAG, "download courseware url = " + url + " add into downloadManager and waiting download");
													// A null, empty or literal "null" URL adds no task,
													// but the item has already been counted in
													// pendingCount and coursewaretotalcount.
													if(url != null && url.length() > 0 && !url.equals("null")) {
														String downId = activity.downloadManager.addDownloadTask(
																lessonContent.header.courseId, url, 2,coursewarelist.get(i).key);
														AppLogger.logInfo(NewMainActivity.TAG, "download courseware downId = " + downId
																+ " NewMainActivity add courseware download code = " + coursewarelist.get(i).key);
														// The ids are only collected here; the tasks are
														// started after the resource task has been added.
														courseDownloadids.add(downId);
													}
												} else {	
													DownloadTaskInfo existTask = activity.downloadManager.findTaskByIdentifyCode(coursewarelist.get(i).key);
													if(null != existTask) {
														AppLogger.logInfo(NewMainActivity.TAG, "download courseware url = " + existTask.getUrl() + " is downloading." 
																+ "task state is" + existTask.getStatus());
													}

												}
											}
										}
									}
								}
							}
							// Replaces the activity's shared resource list with this lesson's
							// list; the next lesson overwrites it again.
							activity.lessonResourceList = (ArrayList<LessonShortcut>) activity.dataService.getResourceListByLesson(activity.lessonInfos.get(k).lessonId);
							List<LessonShortcut> lessonList = activity.lessonResourceList;
							if (activity.lessonResourceList != null && activity.lessonResourceList.size() > 0) {
								// activeCount is set only when the list is non-empty; for an empty
								// or null list it keeps the previous lesson's value.
								activity.activeCount = activity.lessonResourceList.size();
							}

							String resourceDownloadUrl = "";
							List<String> missingResourceCodes = new ArrayList<String>();
							String codes = "";
							// Find out missing resources of current lesson
							resourceMissings = activity.bizManager.findMissingResourceNames(activity.lessonResourceList);
							if (resourceMissings != null && resourceMissings.size() > 0) {
								for (int i=0; i < resourceMissings.size(); i++) {
									// codes becomes the ";"-joined missing names, such as
									// "r1;r2;", and later serves as the resource task's identify
									// code.
									codes = codes + resourceMissings.get(i) + ";";
								}
									// activeLessons is narrowed to the names the download manager
									// reports as not downloaded, and the URL request is built from
									// it.
									activity.activeLessons = (ArrayList) activity.downloadManager.filterNotDownloaded(resourceMissings);
							} else {
								activity.activeLessons = null;
							}
							// If nothing remains to download, resourceDownloadUrl stays empty and
							// no resource task is added.
							if( null != activity.activeLessons && activity.activeLessons.size() > 0) {
								try {
									resourceDownloadUrl = activity.dataService.getDownloadResourceUrl(
											activity.activeLessons, activity.lessonInfos.get(k).lessonId);
								} catch (AppException e) {
									AppLogger.logInfo(NewMainActivity.TAG, "jdoe catch socket timeout exception ", e);
									// After the first failure up to five more attempts follow,
									// stopping at the first non-empty URL, so at most six requests
									// are made in all.
									int retryTime = 5;
									resourceDownloadUrl = "";
									while (retryTime > 0 && resourceDownloadUrl.length() == 0) {
										retryTime--;
										try {
											resourceDownloadUrl = activity.dataService.getDownloadResourceUrl(activity.activeLessons, activity.lessonInfos.get(k).lessonId);
										} catch (AppException ex) {
											AppLogger.logInfo(NewMainActivity.TAG, "jdoe catch socket timeout exception retry to get resourceDownloadUrl retryTime " + retryTime, ex);
										}
									} 
									if( resourceDownloadUrl.length() == 0) {
										AppLogger.logDebug(NewMainActivity.TAG, "jdoe catch socket timeout exception after 3 time retry , resourceDownloadUrl still null ");
										// Posting 61203 with the first exception and returning
										// ends the whole job. The remaining lessons are skipped,
										// tasks already added for this lesson are never started,
										// the lock is released and no success message is sent.
										Message.obtain(activity.handler, 61203, e).sendToTarget();
										return;
									}
								}
							} 
							
							// Download resources
							if (null != resourceDownloadUrl && resourceDownloadUrl.length() > 0 && !resourceDownloadUrl.equals("null")) {
								// All missing resources of a lesson are fetched as one type 1 task
								// named courseId + "_Resource".
								String resourceTaskName = lessonContent.header.courseId + "_Resource";
								String downId = activity.downloadManager.addDownloadTask(
										resourceTaskName, resourceDownloadUrl, 1, codes);
								AppLogger.logInfo(NewMainActivity.TAG, "download resource downId = " 
										+ downId);
								resourceDownloadids.add(downId);
							}
							// Each task id added in this pass is started before the lesson's counts
							// are stored.
							if( courseDownloadids.size() > 0) {
								for (int i=0; i<courseDownloadids.size(); i++) {
									activity.downloadManager.startTask(courseDownloadids.get(i));
								}
							}
							if( resourceDownloadids.size() > 0) {
								for (int i=0; i<resourceDownloadids.size(); i++) {
									activity.downloadManager.startTask(resourceDownloadids.get(i));
								}
							}
							// For 3 queued coursewares and 2 missing resource names, itemcount is
							// 5. The resource names are counted even when they were filtered out
							// of activeLessons.
							int itemcount = coursewaretotalcount + (resourceMissings == null ? 0 : resourceMissings.size());
							// The resource codes and one more ";" are appended, so keys A and B
							// with resource r1 give "A;B;r1;;".
							coursewarecodes = coursewarecodes + codes + ";";
							// totalCount uses the activity-wide counters, so it includes items
							// counted for earlier lessons.
							activity.lessonInfos.get(k).totalCount = activity.pendingCount + activity.activeCount;
							activity.lessonInfos.get(k).needCount = itemcount;
							activity.lessonInfos.get(k).identifyCode = coursewarecodes;
						}
					}
				break;
			}
			// Query the lessons of the current selection
			case 61220:
			{
				// The fetched list is stored before 61202 is posted, so the handler sees it; the
				// 61220 success message follows at the end of run().
				activity.studentLessons = activity.dataService.getQuickPrepareLessonList(activity.currentLessonTime, activity.currentLessonName, 0, 0, 0, 0, RuiKlasseApplication.session.userId,"test");
				Message.obtain(activity.handler, 61202).sendToTarget();
				break;
			}
			// Get the teacher's lessons
			case 61221: {
				// 61201 carries the progress text. 61202 follows once teacherLessons is stored,
				// then 61221 is posted on success.
				Message.obtain(activity.handler, 61201,
						activity.context.getString(R.string.cl_get_course_list)).sendToTarget();

				activity.teacherLessons = activity.dataService.getCourses();
				Message.obtain(activity.handler, 61202).sendToTarget();
				break;
			}
			// Get the replay lessons
			case 61230: {
				Message.obtain(activity.handler, 61201,
						activity.context.getString(R.string.cl_get_course_list)).sendToTarget();
				// Uses the same message order as 61221, with the result stored in replayLessons.
				activity.replayLessons = activity.dataService.getRecordMicrolessonList();
				Message.obtain(activity.handler, 61202).sendToTarget();
				break;
			}
			// Check the clicked lesson and queue its missing downloads
			case 61227:
			{
				// The item type at clickedPosition selects the branch. Type "2" calls pauseAll,
				// types "3" and "4" do nothing, and any other type runs the same steps as 61222
				// for the clicked lesson only.
				if(activity.lessonAdapter.getItemType(activity.clickedPosition).equals("2")) {
					activity.downloadManager.pauseAll();
				} else {
					if(!activity.lessonAdapter.getItemType(activity.clickedPosition).equals("4") && !activity.lessonAdapter.getItemType(activity.clickedPosition).equals("3")) {
					List<String> courseDownloadids = new ArrayList<String>();
					List<String> resourceDownloadids = new ArrayList<String>();
					List<String> resourceMissings = null;
					List<LessonShortcut> coursewarelist = null;
					List<LessonShortcut> downloadcoursewarelist = new ArrayList<LessonShortcut>();
					List<LessonPart> units = null;
					
					LessonContent lessonContent = null;

							try {
								// Unlike 61222, this runs without the class-wide lock and reads
								// lessonInfos and clickedPosition again on each use.
								lessonContent = activity.dataService.getLessonStruct(activity.lessonInfos.get(activity.clickedPosition).lessonId);
								activity.lessonInfos.get(activity.clickedPosition).completed = true;
							} catch (AppException e) {
								AppLogger.logInfo(NewMainActivity.TAG, "HANDLER_MSG_CHECK_DOWNLOAD getLessonStruct is failed ");
								e.printStackTrace();
								activity.lessonInfos.get(activity.clickedPosition).completed = false;
							}
							if( null == lessonContent || null == lessonContent.header || null == lessonContent.header.courseId) {
								AppLogger.logInfo(NewMainActivity.TAG, "HANDLER_MSG_CHECK_DOWNLOAD lsInfo's is null ");
								// Leaving the switch here still posts 61227, so the list is redrawn.
								break;
							}
							// Save all data of current lesson
							activity.bizManager.saveOfflineLesson(lessonContent);	
							
							units = lessonContent.units;
							AppLogger.logInfo(NewMainActivity.TAG, "HANDLER_MSG_CHECK_DOWNLOAD lsInfo != null ");

							String coursewarecodes = "";
							int coursewaretotalcount = 0;

							// Step 1: find out missing coursewares (that not downloaded yet)
							if(null != units && units.size() > 0) {
								for(int j=0; j<units.size(); j++) {
									// Filter the missing coursewares of the current lesson unit
									coursewarelist = activity.bizManager.filterMissingCoursewares(units.get(j).items);
									if(null != coursewarelist && coursewarelist.size() > 0) {

										for (int i = 0; i < coursewarelist.size(); i++) {
											if (coursewarelist.get(i).position == 4) {
												activity.pendingCount ++;
												activity.pendingLessons.add(coursewarelist.get(i).key);
												downloadcoursewarelist.add(coursewarelist.get(i));
												coursewaretotalcount++;
												
												coursewarecodes += coursewarelist.get(i).key + ";";
												if( activity.downloadManager.findDuplicateCode(coursewarelist.get(i).key) != null) {
													String url = activity.dataService.getCoursewareUrl(coursewarelist.get(i).key);

													AppLogger.logInfo(NewMainActivity.TAG, "download courseware url = " + url + " add into downloadManager and waiting download");
													if(url != null && url.length() > 0 && !url.equals("null")) {
														String downId = activity.downloadManager.addDownloadTask(
																lessonContent.header.courseId, url, 2,coursewarelist.get(i).key);
														AppLogger.logInfo(NewMainActivity.TAG, "download courseware downId = " + downId
																+ " LessonActivity add courseware download code = " + coursewarelist.get(i).key);
														courseDownloadids.add(downId);
													}
												} else {	
													DownloadTaskInfo existTask = activity.downloadManager.findTaskByIdentifyCode(coursewarelist.get(i).key);
													if(null != existTask) {
														AppLogger.logInfo(NewMainActivity.TAG, "download courseware url = " + existTask.getUrl() + " is downloading." 
																+ "task state is" + existTask.getStatus());
													}

												}
											}
										}
									}
								}
							}
							activity.lessonResourceList = (ArrayList<LessonShortcut>) activity.dataService.getResourceListByLesson(activity.lessonInfos.get(activity.clickedPosition).lessonId);
							List<LessonShortcut> lessonList = activity.lessonResourceList;
							if (activity.lessonResourceList != null && activity.lessonResourceList.size() > 0) {
								activity.activeCount = activity.lessonResourceList.size();
							}

							String resourceDownloadUrl = "";
							List<String> missingResourceCodes = new ArrayList<String>();
							String codes = "";
							// Find out missing resources of current lesson
							resourceMissings = activity.bizManager.findMissingResourceNames(activity.lessonResourceList);
							if (resourceMissings != null && resourceMissings.size() > 0) {
								for (int i=0; i < resourceMissings.size(); i++) {
									codes = codes + resourceMissings.get(i) + ";";
								}
								activity.activeLessons = (ArrayList) activity.downloadManager.filterNotDownloaded(resourceMissings);
							} else {
								activity.activeLessons = null;
							}
							if( null != activity.activeLessons && activity.activeLessons.size() > 0) {
								try {
									resourceDownloadUrl = activity.dataService.getDownloadResourceUrl(
											activity.activeLessons, activity.lessonInfos.get(activity.clickedPosition).lessonId);
								} catch (AppException e) {
									AppLogger.logInfo(NewMainActivity.TAG, "jdoe catch socket timeout exception ", e);
									int retryTime = 5;
									resourceDownloadUrl = "";
									while (retryTime > 0 && resourceDownloadUrl.length() == 0) {
										retryTime--;
										try {
											resourceDownloadUrl = activity.dataService.getDownloadResourceUrl(activity.activeLessons,activity.lessonInfos.get(activity.clickedPosition).lessonId);
										} catch (AppException ex) {
											AppLogger.logInfo(NewMainActivity.TAG, "jdoe catch socket timeout exception retry to get resourceDownloadUrl retryTime " + retryTime, ex);
										}
									} 
									if( resourceDownloadUrl.length() == 0) {
										AppLogger.logDebug(NewMainActivity.TAG, "jdoe catch socket timeout exception after 3 time retry , resourceDownloadUrl still null ");
										// As in 61222, running out of retries posts 61203 and
										// returns. No tasks are started, the clicked row's counts
										// are not updated and 61227 is not posted.
										Message.obtain(activity.handler, 61203, e).sendToTarget();
										return;
									}
								}
							} 
							
							// Download resources
							if (null != resourceDownloadUrl && resourceDownloadUrl.length() > 0 && !resourceDownloadUrl.equals("null")) {
								String resourceTaskName = lessonContent.header.courseId + "_Resource";
								String downId = activity.downloadManager.addDownloadTask(
										resourceTaskName, resourceDownloadUrl, 1, codes);
								AppLogger.logInfo(NewMainActivity.TAG, "download resource downId = " 
										+ downId);
								resourceDownloadids.add(downId);
							}
							if( courseDownloadids.size() > 0) {
								for (int i=0; i<courseDownloadids.size(); i++) {
									activity.downloadManager.startTask(courseDownloadids.get(i));
								}
							}
							if( resourceDownloadids.size() > 0) {
								for (int i=0; i<resourceDownloadids.size(); i++) {
									activity.downloadManager.startTask(resourceDownloadids.get(i));
								}
							}
							int itemcount = coursewaretotalcount + (resourceMissings == null ? 0 : resourceMissings.size());
							coursewarecodes = coursewarecodes + codes + ";";
							// The clicked row's counts are built the same way as in 61222,
							// including the activity-wide pendingCount.
							activity.lessonInfos.get(activity.clickedPosition).totalCount = activity.pendingCount + activity.activeCount;
							activity.lessonInfos.get(activity.clickedPosition).needCount = itemcount;
							activity.lessonInfos.get(activity.clickedPosition).identifyCode = coursewarecodes;
					} 
				}
				break;
			}
			// Zip and upload the log of today
			case 61226: {
				Message.obtain(activity.handler, 61201,
						activity.context.getString(R.string.log_uploading)).sendToTarget();

				// logUploading stays true while the log is zipped and the upload is queued.
				activity.logUploading = true;

				// The upload folder and the old zip are deleted only when the upload folder
				// exists. A leftover log.zip on its own is left in place, and zipDirectory writes
				// to that same path.
				File f = new File(Environment.getExternalStorageDirectory()+ "/RuiKlasse/log/upload");
				File zip = new File(Environment.getExternalStorageDirectory()+ "/RuiKlasse/log/log.zip");

				if(f.exists()){
					LocalDataManager.deleteFileOrDir(f);
					LocalDataManager.deleteFileOrDir(zip);
				}
				String dirName = Environment.getExternalStorageDirectory() + "/RuiKlasse/log";
				// the day's folder as AppLogger names it (GMT+8 date)
				Calendar calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8:00"));
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, hence the +1.
				int month = calendar.get(Calendar.MONTH)+1;
				int day = calendar.get(Calendar.DATE);
				// %d adds no zero padding, so a single-digit month or day appears as one digit in
				// the folder name.
				String path = dirName + "/" + String.format("%d-%d-%d", year, month, day);
				try {
					LocalDataManager.zipDirectory(path, Environment.getExternalStorageDirectory()+ "/RuiKlasse/log/log.zip");
				} catch (Exception e) {
					// A zip failure posts 61202, clears logUploading and returns without posting
					// 61226.
					Message.obtain(activity.handler, 61202).sendToTarget();
					e.printStackTrace();
					activity.logUploading = false;
					return;
				}

				AppLogger.logInfo(NewMainActivity.TAG, "uploadCrashLog start");
				// The listener posts 61202 to the activity's handler on each status change of this
				// upload.
				UploadStatusListener statusLsn = new UploadStatusListener(this);
				String uploadFileId = UploadManager2.getInstance()
						.addDownloadTask("", Environment.getExternalStorageDirectory() + "/RuiKlasse/log/log.zip", 10001, statusLsn, null);
				UploadManager2.getInstance().rescanTaskIfReady(uploadFileId);

				// The flag is cleared once the upload is queued, not when the upload completes.
				activity.logUploading = false;
				break;
			}
			// Clean up the resource folder
			case 61229: {
				// Posts no progress message; the 61229 success message is posted after this
				// returns.
				FileCleaner.cleanSpace(Environment.getExternalStorageDirectory()+ "/RuiKlasse/resource");
				break;
			}
			// Reload the lesson infos of the class
			case 61223 :
				// The class-wide lock is held while the reference is replaced, so the loop of
				// 61222 never sees it change.
				synchronized (ActionWorkerThread.class) {
					// The whole list is replaced by the lessons fetched for the session's classId.
					activity.lessonInfos = activity.dataService.getUpdateLessonByDays(RuiKlasseApplication.session.classId);
			}
				break;
			default:
				// An unknown action posts nothing, so the handler is never told that the thread
				// ended.
				VCLogger.logMessage("Please set a available action first.");
				return;

			}
		} catch (AppException e) {
			try {
				// The one-second pause delays the 61203 error message after any AppException from
				// a case.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Message.obtain(activity.handler, 61203, e).sendToTarget();
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Operation succeeded
		Message.obtain(activity.handler, action).sendToTarget();
	}

	/**
	 * Holds the message code that selects the job in run() and is posted back on success.
	 */
	private int action;
	/**
	 * Package-visible so UploadStatusListener can reach the activity's handler through
	 * owner.activity.
	 */
	final NewMainActivity activity;
}
