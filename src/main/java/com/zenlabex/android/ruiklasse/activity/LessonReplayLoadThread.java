/*
 * Background worker for LessonReplayListActivity, chosen by a task code. Most tasks send 70001
 * first (show dialog 10006 with a message), do the blocking dataService work, then send 70002
 * (remove the dialog), and send 70003 with the exception on failure. Every run ends by sending the
 * task code itself. LessonReplayHandler turns that code into the next UI step: 71001 opens the
 * customize dialog, 71003 the lesson detail dialog, and 71010/71011/71012 show the list. The
 * thread writes lessonList, lessonRecordList and lessonList entries directly on the shared
 * activity, and the UI thread reads those fields when the final message arrives.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;

import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取数据的线程
 * 
 */
final class LessonReplayLoadThread extends Thread
{
	final LessonReplayListActivity activity;
	/**
	 * Task code, the same value that is sent as msg.what at the end of run. Unknown codes do no
	 * work and still send that message.
	 */
	int task = 0;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            LessonReplayListActivity
	 * @param task
	 *            获取数据的类别
	 */
	public LessonReplayLoadThread(LessonReplayListActivity activity, int task)
	{
		this.activity = activity;
		this.task = task;
	}

	public void run()
	{
		super.run();
		// Every branch breaks to the final send at the bottom, so the task message always follows
		// 70002 in the handler queue. The list or dialog is therefore shown only after the loading
		// dialog is removed.
		switch (task)
		{
		case 71001:
			Message.obtain(activity.handler,
					70001,
					activity.context
							.getString(R.string.lessonreplay_create_customize_dialog))
					.sendToTarget();
			try
			{
				// On failure lessonRecordList keeps its old value. 70002 and then 71001 are still
				// sent, so the customize dialog opens with whatever list was there before.
				activity.lessonRecordList = activity.dataService.getCourses();
			}
			catch (AppException e)
			{
				e.printStackTrace();
				Message.obtain(activity.handler,
						70003, e)
						.sendToTarget();
			}
			Message.obtain(activity.handler,
					70002)
					.sendToTarget();
			break;
		case 71003:
			Message.obtain(
					activity.handler,
					70001,
					activity.context
							.getString(R.string.lessonreplay_get_lesson_info))
					.sendToTarget();
			// Skips the refresh when the list is missing or the stored index is past its end. The
			// handler repeats the same check before opening the dialog.
			if (activity.lessonList != null
					&& activity.lessonList.size() > activity.currentLessonIndex)
			{

				// false, false fetches the info without the download side effects that case 71004
				// asks for by passing true. A null result keeps the old entry.
				LessonInfo newLessonInfo = activity.getLessonInfo(
						activity.lessonList.get(activity.currentLessonIndex),
						false, false);
				if (newLessonInfo != null)
				{
					activity.lessonList.set(activity.currentLessonIndex,
							newLessonInfo);
				}
				// Reads the entry again after the set above, so the replay lookup builds on the
				// refreshed lesson info rather than the stale one.
				LessonInfo newLessonReplayInfo = activity
						.getLessonReplaysInfo(activity.lessonList
								.get(activity.currentLessonIndex), false);
				if (newLessonReplayInfo != null)
				{
					activity.lessonList.set(activity.currentLessonIndex,
							newLessonReplayInfo);
				}
			}
			Message.obtain(activity.handler,
					70002)
					.sendToTarget();
			break;
		case 71004:
			// Unlike 71003 there is no bounds check here, so lessonList must be non-null and
			// currentLessonIndex must be in range before this task is started.
			int downloadStatus = activity
					.calcProgress(activity.lessonList
							.get(activity.currentLessonIndex));
			AppLogger.logDebug(LessonReplayListActivity.TAG,
					"milestone GET_LESSONREPLAY_START_DOWNLOAD_DATA 111  now time is "
							+ System.currentTimeMillis() + " status "
							+ downloadStatus);
			// -1 cancels every queued download, then (as -2) refetches lesson and replay info with
			// both flags true, which queues the downloads again. Any other status leaves the list
			// untouched. This branch sends no dialog messages.
			if (downloadStatus == -1)
			{
				AppLogger.logDebug(
						LessonReplayListActivity.TAG,
						"GetDataThread GET_LESSONREPLAY_START_DOWNLOAD_DATA 222");
				// Deletes from a copy of the task list, so removing tasks cannot shift the indices
				// the loop walks over.
				List tasks = new ArrayList(activity.downloadManager.getTaskList());
				for (int i = 0; i < tasks.size(); i++)
				{
					activity.downloadManager.deleteTask(((DownloadTaskInfo) tasks.get(i)).getTaskId(), true);
				}
			}
			if (downloadStatus == -1 || downloadStatus == -2)
			{
				AppLogger.logDebug(
						LessonReplayListActivity.TAG,
						"GetDataThread GET_LESSONREPLAY_START_DOWNLOAD_DATA 333");
				LessonInfo newLessonInfo = activity.getLessonInfo(
						activity.lessonList.get(activity.currentLessonIndex),
						true, true);
				AppLogger.logDebug(LessonReplayListActivity.TAG,
						"444 milestone now time is "
								+ System.currentTimeMillis());
				if (newLessonInfo != null)
				{
					activity.lessonList.set(activity.currentLessonIndex,
							newLessonInfo);
				}
				AppLogger.logDebug(
						LessonReplayListActivity.TAG,
						"GetDataThread GET_LESSONREPLAY_START_DOWNLOAD_DATA 555");
				LessonInfo newLessonReplayInfo = activity
						.getLessonReplaysInfo(activity.lessonList
								.get(activity.currentLessonIndex), true);
				AppLogger.logDebug(LessonReplayListActivity.TAG,
						"666 milestone now time is "
								+ System.currentTimeMillis());
				if (newLessonReplayInfo != null)
				{
					activity.lessonList.set(activity.currentLessonIndex,
							newLessonReplayInfo);
				}
			}

			// LessonReplayHandler has no case for 71004, so the final message for this task falls
			// to its default branch.
			break;
		case 71011:
			Message.obtain(activity.handler,
					70001,
					activity.context.getString(R.string.cl_get_course_list))
					.sendToTarget();
			try
			{
				List<LessonRecord> retMyList = new ArrayList<LessonRecord>();
				// Gathers every course's replays into one list. For example, two courses returning
				// 3 and 0 replays give a list of 3, which is then sorted by start time.
				retMyList = activity.dataService.getCourses();
				activity.lessonRecordList = retMyList;

				// When there are no courses, lessonList keeps its previous value. The handler
				// still calls showLessonList.
				if (activity.lessonRecordList != null && activity.lessonRecordList.size() > 0)
				{
					ArrayList<LessonInfo> newLessonList = new ArrayList<LessonInfo>();
					for (int i = 0; i < activity.lessonRecordList.size(); i++)
					{
						// Replays are looked up by the course record's name, not by an id. An
						// exception here discards the partly built list, and lessonList stays
						// unchanged.
						List<LessonInfo> retLessonList = activity.dataService
								.getLessonReplayListByCourse(activity.lessonRecordList
										.get(i).name);

						AppLogger.logDebug(
								LessonReplayListActivity.TAG,
								"GET_MYLESSON_LESSONREPLAY_LIST courseId "
										+ activity.lessonRecordList.get(i).name);
						if (retLessonList != null && retLessonList.size() > 0)
						{
							for (int j = 0; j < retLessonList.size(); j++)
							{
								newLessonList.add(retLessonList.get(j));
							}
						}

					}
					// A single element needs no sort, so it is assigned directly.
					if (newLessonList.size() > 1)
					{
						activity.lessonList = CommonUtils
								.sortLessonListByStartTime(newLessonList);
					}
					else
					{
						activity.lessonList = newLessonList;
					}
				}
			}
			catch (AppException e)
			{
				e.printStackTrace();
				Message.obtain(activity.handler,
						70003, e)
						.sendToTarget();
			}
			Message.obtain(activity.handler,
					70002)
					.sendToTarget();
			break;
		case 71012:
			Message.obtain(activity.handler,
					70001,
					activity.context.getString(R.string.cl_get_course_list))
					.sendToTarget();
			try
			{
				// Uses the school, grade and course the activity selected earlier. On failure
				// lessonList keeps its old contents.
				activity.lessonList = activity.dataService.getLessonReplayListByCustomize(
						activity.selectedSchoolId, activity.selectedGradeId,
						activity.selectedCourseId);
			}
			catch (AppException e)
			{
				e.printStackTrace();
				Message.obtain(activity.handler,
						70003, e)
						.sendToTarget();
			}
			Message.obtain(activity.handler,
					70002)
					.sendToTarget();
			break;
		case 71010:
			Message.obtain(activity.handler,
					70001,
					activity.context.getString(R.string.cl_get_course_list))
					.sendToTarget();
			try
			{
				// Fetches the list pushed by the server. As in the other list tasks, failure
				// leaves lessonList as it was.
				activity.lessonList = activity.dataService.getLessonReplayListByServerPush();
			}
			catch (AppException e)
			{
				e.printStackTrace();
				Message.obtain(activity.handler,
						70003, e)
						.sendToTarget();
			}
			Message.obtain(activity.handler,
					70002)
					.sendToTarget();
			break;
		default:
			break;
		}
		// Sent for every task, including unknown ones, after any dialog messages that branch
		// queued.
		Message.obtain(activity.handler, task).sendToTarget();
	}

}
