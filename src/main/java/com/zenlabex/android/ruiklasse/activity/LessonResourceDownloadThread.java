/*
 * Prepares a lesson for LessonStartActivity on a background thread. It fetches the lesson
 * structure, saves it offline, queues courseware downloads (type 2) and one batch resource
 * download (type 1), and starts them only after all are queued. It then parses the local lesson
 * XML and replaces its header with the summary for the user type. It fills shared activity fields
 * (pageIndex, coursewareFiles, resourceFiles, xmlFiles, downloadedFiles, courseTitle, lesson,
 * downloadFinished) and reports to LessonStartHandler with message 1 carrying the lesson, or
 * message 2 after an AppException or IOException, which clears activity.lesson.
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

final class LessonResourceDownloadThread extends Thread
{

	final LessonStartActivity activity;
	String lessonId = "";
	/**
	 * Shared singleton used to save the structure. The static LocalDataManager helpers below work
	 * on local files.
	 */
	LocalDataManager lessonManager = LocalDataManager
			.getInstance();

	public LessonResourceDownloadThread(LessonStartActivity activity,
			String lessonId)
	{
		this.activity = activity;
		this.lessonId = lessonId;
	}

	public final void run()
	{
		try
		{
			List<String> coursewareDownloadIds = new ArrayList<String>();
			List<String> resourceDownloadIds = new ArrayList<String>();
			LessonContent content = this.activity.dataService
					.getLessonStruct(lessonId);
			// The structure is saved before the null check below, so a null content is passed to
			// saveOfflineLesson as well.
			lessonManager.saveOfflineLesson(content);
			List<LessonPart> units = null;
			if (content != null)
			{
				units = content.units;
			}
			if (units != null && units.size() > 0)
			{
				for (int i = 0; i < units.size(); i++)
				{
					// Only coursewares that filterMissingCoursewares returns are considered, so
					// one already stored locally adds no page and no download.
					List<LessonShortcut> wareItems = LocalDataManager
							.filterMissingCoursewares(units.get(i).items);
					if (wareItems != null && wareItems.size() > 0)
					{
						for (int j = 0; j < wareItems.size(); j++)
						{
							// Only position 4 items count as courseware. Each one increments
							// pageIndex and records its key, and every other item is skipped.
							if (wareItems.get(j).position == 4)
							{
								activity.pageIndex++;
							}
							else
							{
								continue;
							}
							activity.coursewareFiles.add(wareItems.get(j).key);
							// A new task is queued only when findDuplicateCode returns non-null.
							// Otherwise the existing task for that key is looked up, and its
							// status is logged for 1, 2 or 4.
							if (activity.downloadManager
									.findDuplicateCode(wareItems.get(j).key) != null)
							{
								String coursewareUrl = this.activity.dataService
										.getCoursewareUrl(wareItems.get(j).key);
								AppLogger
										.logInfo(
												LessonStartActivity.TAG,
												"download courseware url = "
														+ coursewareUrl
														+ " add into downloadManager and waiting download");
								// Courseware tasks are grouped under the lesson id, with type 2
								// and the courseware key as the identify code.
								String coursewareDownloadId = activity.downloadManager
										.addDownloadTask(content.header.id,
												coursewareUrl, 2,
												wareItems.get(j).key);
								AppLogger
										.logInfo(
												LessonStartActivity.TAG,
												"download courseware downId = "
														+ coursewareDownloadId
														+ " LessonActivity add courseware download code = "
														+ wareItems.get(j).key);
								coursewareDownloadIds
										.add(coursewareDownloadId);
							}
							else
							{
								DownloadTaskInfo task = activity.downloadManager
										.findTaskByIdentifyCode(wareItems.get(j).key);
								if (task != null
										&& (task.getStatus() == 2 || task
												.getStatus() == 1))
								{
									AppLogger.logInfo(
											LessonStartActivity.TAG,
											"download courseware url = "
													+ task.getUrl()
													+ " is downloading");
								}
								else if (task != null)
								{
									if (task.getStatus() == 4)
									{
										AppLogger
												.logInfo(
														LessonStartActivity.TAG,
														"download courseware url = "
																+ task.getUrl()
																+ " is download finish");
									}
								}
							}
						}
					}
				}
			}
			// resourceFiles may be null. pageCount is updated only for a non-empty list and
			// otherwise keeps its earlier value.
			activity.resourceFiles = (ArrayList) activity.dataService
					.getResourceListByLesson(lessonId);
			if (activity.resourceFiles != null
					&& activity.resourceFiles.size() > 0)
			{
				activity.pageCount = activity.resourceFiles.size();
			}
			activity.xmlFiles = (ArrayList<String>) LocalDataManager
					.findMissingResourceNames(activity.resourceFiles);
			if (activity.xmlFiles != null && activity.xmlFiles.size() > 0)
			{
				// When xmlFiles is null or empty, downloadedFiles is not reassigned and keeps
				// whatever it held before.
				activity.downloadedFiles = (ArrayList<String>) activity.downloadManager
						.filterNotDownloaded(activity.xmlFiles);
			}
			String unionKey = "";
			if (activity.downloadedFiles != null
					&& activity.downloadedFiles.size() > 0)
			{
				for (int i = 0; i < activity.downloadedFiles.size(); i++)
				{
					// Builds the identify code for the batch task. For example, files a.xml and
					// b.xml give "a.xml;b.xml;", with a trailing separator.
					unionKey = unionKey + activity.downloadedFiles.get(i) + ";";
				}
				// One URL covers every listed file. An empty courseTitle below means no resource
				// task is queued.
				activity.courseTitle = this.activity.dataService
						.getDownloadResourceUrl(activity.downloadedFiles, lessonId);
			}
			else
			{
				activity.courseTitle = "";
			}
			String resourceDownloadId = "";
			if (content != null && activity.courseTitle != null
					&& activity.courseTitle.length() > 0)
			{
				// Only one resource task is queued per lesson, under the lesson id plus the
				// "_Resource" suffix.
				resourceDownloadId = activity.downloadManager.addDownloadTask(
						content.header.id + "_Resource",
						activity.courseTitle, 1,
						unionKey);
				AppLogger.logInfo(LessonStartActivity.TAG,
						"download resource downId = " + resourceDownloadId);
				resourceDownloadIds.add(resourceDownloadId);
			}
			// Tasks are started only after every add, coursewares first and then resources.
			if (coursewareDownloadIds.size() > 0)
			{
				for (int i = 0; i < coursewareDownloadIds.size(); i++)
				{
					activity.downloadManager
							.startTask(coursewareDownloadIds.get(i));
				}
			}
			if (resourceDownloadIds.size() > 0)
			{
				for (int i = 0; i < resourceDownloadIds.size(); i++)
				{
					activity.downloadManager
							.startTask(resourceDownloadIds.get(i));
				}
			}
			LessonParser lessonParser = new LessonParser(activity.context,
					lessonId);
			LocalDataManager.getInstance();
			// Parses the lesson XML from the local lesson directory, named by lessonId. An
			// IOException jumps to the catch below, which reports message 2.
			activity.lesson = lessonParser
					.parseLesson("file://"
							+ LocalDataManager.getLocalDataDir("lesson",
									new String[0]) + lessonId + ".xml");
			// Any user type other than 2 or 3 keeps the header parsed from the XML.
			if (activity.userType == 2)
			{
				activity.lesson.header = this.activity.dataService
						.getLessonSummaryInfoForTeacher(lessonId);
			}
			else if (activity.userType == 3)
			{
				activity.lesson.header = this.activity.dataService
						.getLessonSummaryInfoForStudent(lessonId, activity.loginName);
			}
			// Needs a non-null header. The lesson server is switched to the lesson's school before
			// the handler is told.
			RuiKlasseApplication.configManager
					.setLessonServer(activity.lesson.header.schoolId);
			// When checkAllDownloadFinish is false, downloads are marked finished and status polling
			// starts. Otherwise only a no-op is posted.
			if (!LessonStartActivity.checkAllDownloadFinish(activity))
			{
				activity.downloadFinished = true;
				new LessonStatusPollThread(activity).start();
			}
			else
			{
				activity.handler.post(new NoopRunnable(this));
			}
			// LessonStartHandler case 1 removes the loading dialog and fills in the lesson info
			// and item list from this object.
			Message.obtain(activity.handler,
					1,
					activity.lesson).sendToTarget();
		}
		catch (AppException e)
		{
			e.printStackTrace();
			activity.lesson = null;
			Message.obtain(activity.handler,
					2, null)
					.sendToTarget();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			activity.lesson = null;
			Message.obtain(activity.handler,
					2, null)
					.sendToTarget();
		}
	}
}
