/*
 * Loads a lesson's structure on a background thread, queues downloads for the courseware and
 * resource files missing locally, and then parses the local lesson XML into the activity. Results
 * are written straight into TeachingActivity fields (download lists, counts, exercise list,
 * lessonContent), which DownloadProgressThread3 later reads. Each courseware item gets its own
 * download task, while all missing resources share one task. Once the lesson is parsed, it either
 * starts DownloadProgressThread3 or, when everything is already present, marks the download
 * finished and posts PostLoadRunnable.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;
import com.zenlabex.android.ruiklasse.model.biz.LessonParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;

/**
 * Course load in background.
 */
final class CourseLoadThread extends Thread
{
  final TeachingActivity activity;
  String lessonId = "";
  LocalDataManager coursewareService = LocalDataManager.getInstance();

  public CourseLoadThread(TeachingActivity activity, String lessonId) { 
	  this.activity = activity;
	  this.lessonId = lessonId;
  }

  public final void run() {
	try {
	  String downId = "";
	  List downIds = new ArrayList();
	  List totalDownIds = new ArrayList();
	  // These two lists are reset before the lesson is fetched, so an early return below leaves
	  // them empty rather than holding a previous lesson's items.
	  activity.downloadItems = new ArrayList();
      activity.displayList = new ArrayList();
      LessonContent content = activity.dataService.getLessonStruct(lessonId);
      // A missing header or unit list ends the run without touching lessonContent or starting any
      // download.
      if ((content == null) || (content.header == null) || (content.units == null)){
    	  return;
      }
      
      List<LessonPart> parts = null;
      coursewareService.saveOfflineLesson(content);
      // Courseware is collected from units, which the check above tests.
      parts = content.units;
      
      if ((parts != null) && (parts.size() > 0))
      {
        int partNum = parts.size();
        for (int i = 0; i < partNum;)
        {
          // Only the courseware items that filterMissingCoursewares returns are considered, and of
          // those only items whose position is 4 count toward coursewareCount and the download
          // lists.
          List items = coursewareService.filterMissingCoursewares(parts.get(i).items);
          if ((items != null) && (items.size() > 0)){
        	  int itemNum = items.size();
        	  for (int j = 0; j < itemNum; j++)
                {
                  if (((LessonShortcut)items.get(j)).position != 4)
                    continue;
                  
                  // coursewareCount and coursewareDownloadIds are added to and not reset here, so
                  // each run adds one per position-4 item to their earlier values.
                  activity.coursewareCount +=1;
                  activity.coursewareDownloadIds.add(((LessonShortcut)items.get(j)).key);
                  System.out.println("totalCoursewareList.add " + ((LessonShortcut)items.get(j)).key);
                  activity.downloadItems.add((LessonShortcut)items.get(j));
                  // When findDuplicateCode returns a value, a URL is fetched and a new task of
                  // type 2, keyed by the item key, is queued. Otherwise an existing task is looked
                  // up and its status is only logged: 1 or 2 as downloading, 4 as finished.
                  if (activity.downloadManager.findDuplicateCode(((LessonShortcut)items.get(j)).key) != null)
                  {
                    String downUrl = activity.dataService.getCoursewareUrl(((LessonShortcut)items.get(j)).key);
                    AppLogger.logInfo("TeachingActivity", "download courseware url = " + downUrl + " add into downloadManager and waiting download");
                    // The URL must be non-empty and not the literal text "null" before a task is
                    // added; tasks are only queued here and are started after the loop.
                    if ((downUrl != null) && (downUrl.length() > 0) && (!downUrl.equals("null")))
                    {
                      downId = activity.downloadManager.addDownloadTask(content.header.courseId, downUrl, 2, ((LessonShortcut)items.get(j)).key);
                      AppLogger.logInfo("TeachingActivity", "download courseware downId = " + downId);
                      AppLogger.logInfo("TeachingActivity", "add courseware download code = " + ((LessonShortcut)items.get(j)).key);
                      downIds.add(downId);
                    }
                  }
                  else
                  {
                    DownloadTaskInfo task = activity.downloadManager.findTaskByIdentifyCode(((LessonShortcut)items.get(j)).key);
                    if ((task != null) && ((task.getStatus() == 2) || (task.getStatus() == 1)))
                    {
                      AppLogger.logInfo("TeachingActivity", "download courseware url = " + task.getUrl() + " is downloading");
                    }
                    else if ((task != null) && (task.getStatus() == 4))
                    {
                      AppLogger.logInfo("TeachingActivity", "download courseware url = " + task.getUrl() + " is download finish");
                    }
                  }
                } 
          }
          i++;
        }
      }
      // The list from the data service is cast to ArrayList and becomes both the exercise list and
      // the display list; exerciseCount changes only when that list is non-empty.
      activity.exerciseList = ((ArrayList)activity.dataService.getResourceListByLesson(lessonId));
      activity.displayList = activity.exerciseList;
      if ((activity.exerciseList != null) && (activity.exerciseList.size() > 0)) {
        activity.exerciseCount = activity.exerciseList.size();
      }

      activity.resourceList = ((ArrayList)coursewareService.findMissingResourceNames(activity.exerciseList));   
      // resourceDownloadIds is reassigned only when some resource names are missing, so with none
      // missing it keeps any earlier value.
      if ((activity.resourceList != null) && (activity.resourceList.size() > 0)) {
        activity.resourceDownloadIds = ((ArrayList)activity.downloadManager.filterNotDownloaded(activity.resourceList));
      }
      String code = "";
      String resourceUrl = "";
      if ((activity.resourceDownloadIds != null) && (activity.resourceDownloadIds.size() > 0))
      {
        for (int k = 0; k < activity.resourceDownloadIds.size(); k++) {
          // Each id gets a trailing semicolon, e.g. ids r1 and r2 give the code "r1;r2;", which
          // identifies the single resource task.
          code += (String)activity.resourceDownloadIds.get(k) + ";";
        }
        activity.resourceUrls = activity.dataService.getDownloadResourceUrl(activity.resourceDownloadIds, lessonId);
      }
      else
      {
        activity.resourceUrls = "";
      }

      // All missing resources go into one task of type 1 keyed courseId plus "_Resource", added
      // only when a usable URL string came back.
      if ((activity.resourceUrls != null) && (activity.resourceUrls.length() > 0) && (!activity.resourceUrls.equals("null")))
      {
        String key = content.header.courseId + "_Resource";
        resourceUrl = activity.downloadManager.addDownloadTask(key, activity.resourceUrls, 1, code);
        AppLogger.logInfo("TeachingActivity", "download resource downId = " + resourceUrl);
        totalDownIds.add(resourceUrl);
      }
      
      // Courseware tasks are started before the resource task.
      if (downIds.size() > 0) {
        for (int m = 0; m < downIds.size(); m++)
          activity.downloadManager.startTask((String)downIds.get(m));
      }
      if (totalDownIds.size() > 0) {
        for (int n = 0; n < totalDownIds.size(); n++) {
          activity.downloadManager.startTask((String)totalDownIds.get(n));
        }
      }
      LessonParser lessonParser = new LessonParser(activity.activity, lessonId);
      // The parse reads lesson/<lessonId>.xml from the local data directory; if it returns null,
      // neither the progress thread nor PostLoadRunnable runs.
      activity.lessonContent = lessonParser.parseLesson("file://" + LocalDataManager.getInstance().getLocalDataDir("lesson", new String[0]) + lessonId + ".xml");
      if (activity.lessonContent != null){
    	  if (!TeachingActivity.checkAllDownloadFinish(activity)){
    		  // downloadStarted must be true before the thread starts, because
    		  // DownloadProgressThread3 loops only while it stays true.
    		  activity.downloadStarted = true;
    		  new DownloadProgressThread3(activity).start();
    	  } else {
    		  activity.downloadFinished = true;
    		  activity.handler.post(new PostLoadRunnable(this));
    	  }
      }
	} catch (AppException e) {
		// An AppException or IOException anywhere above leaves lessonContent null.
		e.printStackTrace();
		activity.lessonContent = null;
	} catch (IOException e) {
		e.printStackTrace();
		activity.lessonContent = null;
	}
  }
}
