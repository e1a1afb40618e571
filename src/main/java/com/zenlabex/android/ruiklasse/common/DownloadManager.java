/*
 * Keeps the app's download queue as a list of DownloadTask objects, restored from DownloadDBHelper
 * when the singleton is first built and written back only by saveTasks. Tasks carry integer
 * statuses; scanTasks starts the first task in status 1 when none is in status 2, so at most one
 * task starts per scan, and startTask, restartTask and startPendingTasks all rely on it. Every
 * task shares one DownloadManagerListener, while the listener passed to setListener is held
 * weakly. The two progress queries weigh each matched task out of 100 and average them.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.data.paper.DownloadDBHelper;
import com.zenlabex.android.ruiklasse.data.paper.DownloadListener;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTask;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DownloadManager
{
  /**
   * Built on the first getInstance call, which also loads the saved tasks from the database.
   */
  private static DownloadManager instance;
  /**
   * Field initializers run before the constructor body, so the DAO is ready when restoreTasks uses
   * it.
   */
  private DownloadDBHelper downloadDao = DownloadDBHelper.getInstance();

  /**
   * Insertion order matters: scanTasks starts the earliest pending task, and every lookup scans in
   * this order.
   */
  private List taskList = new ArrayList();
  /**
   * One listener, created with a reference to this manager, is set on every task, restored or
   * newly added.
   */
  private DownloadListener listener;
  /**
   * Held weakly so the listener passed to setListener can be collected while the singleton lives
   * on.
   */
  WeakReference listenerRef;

  private DownloadManager()
  {
    // Created before restoreTasks, which attaches it to each restored task.
    this.listener = new DownloadManagerListener(this);

    restoreTasks();

    AppLogger.logDebug("DownloadManager", "DownloadManager is inited");
  }

  public static DownloadManager getInstance()
  {
    if (instance == null)
    {
      instance = new DownloadManager();
    }
    return instance;
  }

  private void restoreTasks()
  {
    // Each row is a Map keyed by column name; the numeric columns are unboxed directly, so each
    // must be present with the Long or Integer type cast here.
    List taskList = this.downloadDao.queryDownloadTasks();
    Iterator iterator = taskList.iterator();
    while (iterator.hasNext()) {
            Map map = (Map) iterator.next();

            String id = (String) map.get("id");
            String name = (String) map.get("name");
            String url = (String) map.get("url");
            String fileName = (String) map.get("filename");
            long fileLength = ((Long) map.get("filelength")).longValue();
            long downloaded = ((Long) map.get("downloaded")).longValue();
            int threadNum = ((Integer) map.get("threadnum")).intValue();
            String downloadDir = (String) map.get("savedir");
            int DownStatus = ((Integer) map.get("status")).intValue();
            int intDowndloadType = ((Integer) map.get("optiontype")).intValue();
            String identifyCode = (String) map.get("identifycode");

            DownloadTask task = new DownloadTask(id, name, url, downloadDir, threadNum, fileName, fileLength, downloaded, intDowndloadType,
                    identifyCode);
            // tasks saved with status 1 or 2 are restored with status 6
            if ((DownStatus == 1) || (DownStatus == 2))
                task.setStatus(6);
            else {
                // Other saved statuses are kept as they are; restartTask requeues only tasks in
                // status 6 or 0.
                task.setStatus(DownStatus);
            }
            task.setListener(this.listener);
            this.taskList.add(task);
    }
  }

  /**
   * Counts tasks in status 2; if there are none, starts the first task in status 1 in list order.
   * Example: statuses 4, 1, 1 start only the second task, while 2, 1 start nothing.
   */
  final void scanTasks()
  {
    AppLogger.logDebug("DownloadManager", "scan tasks>>>>>>");
    int j = 0;
    Iterator iter = this.taskList.iterator();
    DownloadTask task;
    while (iter.hasNext()) {
        task = (DownloadTask) iter.next();
        if (task.getStatus() == 2) {
          j++;
        }
    }
    // only one task runs at a time: start the first pending one if none is running
    if ((j <= 0) && (this.taskList.size() > 0)) {
        iter = this.taskList.iterator();
        while (iter.hasNext()) {
            task = (DownloadTask) iter.next();
            if (task.getStatus() == 1) {
                task.start();
                j++;
                AppLogger.logDebug("DownloadManager", "scanTasks start a task id = " + task.getTaskId());
                // j was just raised to at least 1, so this always falls through to break after one
                // start.
                if (j <= 0) {
                    continue;
                }
                break;
            }
        }
    }
    AppLogger.logDebug("DownloadManager", "<<<<<<<<scan tasks");
  }

  /**
   * Linear search by exact id; returns null for a null id, an empty list or no match.
   */
  private DownloadTask findTaskById(String taskId)
  {
    AppLogger.logDebug("DownloadManager", "findTaskById id = " + taskId);
    if (taskId == null) {
      return null;
    }

    if ((this.taskList == null) || (this.taskList.size() <= 0)) {
      return null;
    }

    Iterator iterator = this.taskList.iterator();
    while (iterator.hasNext()) {
      DownloadTask task = (DownloadTask)iterator.next();
      AppLogger.logDebug("DownloadManager", "findTaskById taskid = " + task.getTaskId());
      if (taskId.equals(task.getTaskId()))
      {
        return task;
      }
    }

    return null;
  }

  /**
   * Joins the current millisecond time with an unpadded random number from 0 to 999 (time 123 and
   * random 45 give 12345) and retries until no listed task has that id; ids of removed tasks are
   * not checked.
   */
  private String generateTaskId()
  {
    String time = String.valueOf(System.currentTimeMillis());
    String random = String.valueOf((int) (Math.random() * 1000.0D));
    String taskId = time + random;
    while (isTaskIdExists(taskId))
    {
      time = String.valueOf(System.currentTimeMillis());
      random = String.valueOf((int)(Math.random() * 1000.0D));
      taskId = time + random;
    }
    return taskId;
  }

  private boolean isTaskIdExists(String taskId)
  {
    boolean flag = false;
    Iterator iterator = this.taskList.iterator();
    while (iterator.hasNext()) {
      DownloadTask task = (DownloadTask)iterator.next();
      if (task.getTaskId().equals(taskId)) {
        flag = true;
        break;
      }
    }
    return flag;
  }

  /**
   * Exact match on identify code, first in list order; the DownloadTask itself is returned as a
   * DownloadTaskInfo, and a null code gives null.
   */
  public final DownloadTaskInfo findTaskByIdentifyCode(String identifyCode)
  {
    if (identifyCode != null) {
      Iterator iterator = this.taskList.iterator();
      while (iterator.hasNext()) {
        DownloadTask task = (DownloadTask)iterator.next();
        if (identifyCode.equals(task.getIdentifyCode())) {
          return task;
        }
      }
    }
    return null;
  }

  /**
   * Returns the new id, or null when external storage is not mounted (a toast is shown), a listed
   * task already has the same URL, or url is null. The new task is only appended: it is given no
   * status here, is not started and is not persisted until saveTasks.
   */
  public final String addDownloadTask(String name, String url, int threadNum, String fileName)
  {
    String taskId = null;
    if (Environment.getExternalStorageState().equals("mounted")) {
      boolean taskExist = false;
      Iterator iterator = this.taskList.iterator();
      while (iterator.hasNext()) {
        DownloadTask task = (DownloadTask)iterator.next();
        if (task.getUrl().equals(url)) {
          taskExist = true;
          break;
        }
      }
      if (!taskExist) {
        if (url != null) {
          String downloadDir = null;
          // threadNum 4 selects an apk folder named after the task; any other value uses
          // FilePaths.downloadDirPath.
          if (threadNum == 4) {
            downloadDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/apk/" + name + File.separator;
            AppLogger.logInfo("DownloadManager", "download apk, downloadDir is " + downloadDir);
          } else {
            downloadDir = Environment.getExternalStorageDirectory() + FilePaths.downloadDirPath;
          }
          taskId = generateTaskId();
          DownloadTask downloadTask = new DownloadTask(taskId, name, url, downloadDir, threadNum, fileName);
          downloadTask.setListener(this.listener);
          this.taskList.add(downloadTask);
          AppLogger.logDebug("DownloadManager", "add a new task id=" + taskId + ",url=" + url);
        }
      }
      else AppLogger.logDebug("DownloadManager", "addDownloadTask download_task_exist");		
    }
    else {
      AppLogger.logDebug("DownloadManager", "addDownloadTask no sd card");
      CommonUtils.showToastById(R.string.no_sd_card);
    }
    return taskId;
  }

  /**
   * Returns the codes that no task's identify code contains as a substring; with an empty task
   * list the same list object comes back. Example: task code "a12" and codes ["1", "3"] give
   * ["3"].
   */
  public final List filterNotDownloaded(List codeList)
  {
    if ((this.taskList != null) && (this.taskList.size() != 0)) {
      List resultList = new ArrayList();
      if ((codeList != null) && (codeList.size() > 0))
        for (int i = 0; i < codeList.size(); i++) {
          boolean taskExist = false;
          for (int j = 0; j < this.taskList.size(); j++) {
            if (((DownloadTask)this.taskList.get(j)).getIdentifyCode().indexOf((String)codeList.get(i)) >= 0) {
              taskExist = true;
              break;
            }
          }
          if (!taskExist)
            resultList.add((String)codeList.get(i));
        }
      return resultList;
    }
    return codeList;
  }

  public final void setListener(DownloadListener downloadListener)
  {
    this.listenerRef = new WeakReference(downloadListener);
  }

  /**
   * Stops the task before removing its database row by id and url, optionally deletes its file,
   * then drops it from the list; scanTasks is not called, so no pending task starts in its place.
   */
  public final void deleteTask(String taskId, boolean deleteFile)
  {
    DownloadTask task = findTaskById(taskId);
    if (task != null) {
      task.stop();
      this.downloadDao.deleteDownloadTask(task.getTaskId(), task.getUrl());
      if (deleteFile) {
        task.deleteFile();
      }
      this.taskList.remove(task);
    } else if (taskId != null) {
      AppLogger.logWarn("DownloadManager", "Delete : id not found in download list " + taskId);
    } else {
      AppLogger.logWarn("DownloadManager", "Delete : id not found in download list,id = null ");
    }
  }

  /**
   * Returns the live list, not a copy, so callers see and can change the manager's own tasks.
   */
  public final List getTaskList()
  {
    return this.taskList;
  }

  /**
   * Only a task already in status 1 triggers a scan, and the scan starts the first pending task in
   * the list, which may be a different one; any task in status 2 blocks the start.
   */
  public final void startTask(String taskId)
  {
    DownloadTask task = findTaskById(taskId);
    if (task != null) {
      if (task.getStatus() == 1) {
        AppLogger.logDebug("DownloadManager", "start a task " + taskId);
        scanTasks();
      } else {
        AppLogger.logWarn("DownloadManager", "Restart: not need to start:" + taskId);
      }
    } else if (taskId != null) {
      AppLogger.logWarn("DownloadManager", "Stop : id not found in download list " + taskId);
    } else
      AppLogger.logWarn("DownloadManager", "Stop : id not found in download list , id = null");
  }

  /**
   * Moves every status 0 task to status 1 with a fresh retry count, then scans once, so only the
   * first pending task starts now.
   */
  public final void startPendingTasks()
  {
    if ((this.taskList != null) && (this.taskList.size() > 0)) {
      for (int i = 0; i < this.taskList.size(); i++) {
        DownloadTask task = (DownloadTask)this.taskList.get(i);
        if (task.getStatus() == 0) {
          task.resetRetryCount();
          task.setStatus(1);
        }
      }
      scanTasks();
    }
  }

  /**
   * Tasks in status 6 (restored or paused) or 0 return to 1 with a fresh retry count; the scan may
   * start an earlier pending task instead.
   */
  public final void restartTask(String taskId)
  {
    DownloadTask task = findTaskById(taskId);
    if (task != null) {
      if ((task.getStatus() == 6) || (task.getStatus() == 0)) {
        task.setStatus(1);
        task.resetRetryCount();
        AppLogger.logDebug("DownloadManager", "restart a task " + taskId);
        scanTasks();
      } else {
        AppLogger.logWarn("DownloadManager", "Restart: not need to restart:" + taskId);
      }
    } else if (taskId != null) {
      AppLogger.logWarn("DownloadManager", "Stop : id not found in download list " + taskId);
    } else
      AppLogger.logWarn("DownloadManager", "Stop : id not found in download list , id = null");
  }

  /**
   * Walks backward because deleteTask removes from the list, and going forward would skip the
   * entry after each removal; files of status 4 tasks are kept.
   */
  public final void removeFinishedTasks()
  {
    for (int i = this.taskList.size() - 1; i >= 0; i--) {
      DownloadTask task = (DownloadTask)this.taskList.get(i);
      if (task.getStatus() == 4)
        deleteTask(task.getTaskId(), false);
    }
  }

  /**
   * Unlike filterNotDownloaded this needs an exact identify-code match; it removes the task and
   * its row but never deletes the file.
   */
  public final void deleteTaskByIdentifyCode(String code)
  {
    DownloadTask task = null;
    if (code != null) {
      Iterator iterator = this.taskList.iterator();
      while (iterator.hasNext()) {
        DownloadTask downloadTask = (DownloadTask)iterator.next();
        if (code.equals(downloadTask.getIdentifyCode())) {
          task = downloadTask;
          break;
        }
      }
    }
    if (task != null) {
      task.stop();
      this.downloadDao.deleteDownloadTask(task.getTaskId(), task.getUrl());
      this.taskList.remove(task);
    } else if (code != null) {
      AppLogger.logWarn("DownloadManager", "Delete : IndentyCode not found in download list " + code);
    } else
      AppLogger.logWarn("DownloadManager", "Delete : IndentyCode not found in download list ,code = null ");
  }

  /**
   * Returns null when some task's identify code contains code, otherwise code itself; a null or
   * empty code, or an empty list, comes back unchanged.
   */
  public final String findDuplicateCode(String code)
  {
    boolean taskExist = false;
    if ((this.taskList != null) && (this.taskList.size() != 0)) {
      if ((code != null) && (code.length() > 0)) {
        for (int i = 0; i < this.taskList.size(); i++) {
          if (((DownloadTask)this.taskList.get(i)).getIdentifyCode().indexOf(code) >= 0) {
            taskExist = true;
            break;
          }
        }
      }
      if (taskExist)
        return null;
    }
    return code;
  }

  /**
   * Stops every waiting or running task; they stay in the list (status 6) and restartTask
   * queues them again.
   */
  public final void pauseAll()
  {
    for (int i = 0; i < this.taskList.size(); i++) {
      DownloadTask task = (DownloadTask)this.taskList.get(i);
      if ((task.getStatus() == 1) || (task.getStatus() == 2)) {
        task.stop();
      }
    }
  }

  /**
   * Stops every task and removes all of them from the list and the database; downloaded files
   * are kept.
   */
  public final void cancelAll()
  {
    // Backward for the same reason as removeFinishedTasks: each deleteTask shrinks the list.
    for (int i = this.taskList.size() - 1; i >= 0; i--) {
      DownloadTask task = (DownloadTask)this.taskList.get(i);
      deleteTask(task.getTaskId(), false);
    }
  }

  /**
   * Writes the whole current list, which restoreTasks reads back the next time the manager is
   * created.
   */
  public final void saveTasks() {
    this.downloadDao.saveDownloadTasks(this.taskList);
  }

  // returns the overall percentage, -2 when there is nothing to measure, -1 when a task has status 0
  public final int getDownloadProgressByCodes(String codes)
  {
    float progress;
    float divisor = 0.0F;
    float dividend = 0.0F;

    if ((this.taskList == null) || (this.taskList.size() == 0)) {
      AppLogger.logInfo("DownloadManager", "taskList==null||taskList.size()==0");
      return -2;
    }

    // Each ';'-separated code is matched as a substring against every task, so a task matching two
    // codes counts twice. Per task: status 4 adds 100 of 100, status 2 adds its truncated percent
    // of 100 (skipped while its length is 0), 1 adds 0 of 100, 3 adds 99.9 of 100, and 6 adds
    // nothing. Example: one finished task and one running at 30 of 120 bytes give 125 of 200, so
    // 62.
    if ((codes != null) && (codes.length() > 0)) {
      String[] splitCodes = codes.split(";");
      if ((splitCodes != null) && (splitCodes.length > 0)) {
        for (int i = 0; i < splitCodes.length; i++)
          for (int j = 0; j < this.taskList.size(); j++)
            if (((DownloadTask)this.taskList.get(j)).getIdentifyCode().indexOf(splitCodes[i]) >= 0) {
              if (((DownloadTask)this.taskList.get(j)).getStatus() == 4) {
                AppLogger.logDebug(" progress FINISHED status = " + ((DownloadTask)this.taskList.get(j)).getStatus() + " code = " + ((DownloadTask)this.taskList.get(j)).getIdentifyCode());
                dividend += 100.0F;
                divisor += 100.0F;
              } else if (((DownloadTask)this.taskList.get(j)).getStatus() == 2) {
                AppLogger.logDebug(" progress RUNNING status = " + ((DownloadTask)this.taskList.get(j)).getStatus() + " code = " + ((DownloadTask)this.taskList.get(j)).getIdentifyCode());
                if (((DownloadTask)this.taskList.get(j)).getFileLength() > 0L) {
                  dividend += (float)(((DownloadTask)this.taskList.get(j)).getDownloaded() * 100L / ((DownloadTask)this.taskList.get(j)).getFileLength());
                  divisor += 100.0F;
                }
              } else if (((DownloadTask)this.taskList.get(j)).getStatus() == 1) {
                AppLogger.logDebug(" progress PENDING status = " + ((DownloadTask)this.taskList.get(j)).getStatus() + " code = " + ((DownloadTask)this.taskList.get(j)).getIdentifyCode());
                divisor += 100.0F;
              } else if (((DownloadTask)this.taskList.get(j)).getStatus() == 3) {
                AppLogger.logDebug(" progress HANDLING status = " + ((DownloadTask)this.taskList.get(j)).getStatus() + " code = " + ((DownloadTask)this.taskList.get(j)).getIdentifyCode());
                dividend = (float) (dividend + 99.9);
                divisor += 100.0F;
              } else if (((DownloadTask)this.taskList.get(j)).getStatus() == 0) {
                AppLogger.logDebug(" progress HANDLING status = " + ((DownloadTask)this.taskList.get(j)).getStatus() + " code = " + ((DownloadTask)this.taskList.get(j)).getIdentifyCode());
                // A single status 0 match ends the whole query with -1, whatever the other tasks
                // report.
                return -1;
              }
            }
      }
    }
    if (divisor > 0.0D) {
    	progress = dividend * 100.0F / divisor;
    } else {
      progress = -2.0F;
    }
    AppLogger.logDebug("test!!! totalLength is :" + divisor + 
      " progress is:" + progress + " downloadedLength is: " + dividend);
    // The cast truncates, so a set reaches 100 only when every counted task contributes a full
    // 100; a lone status 3 task reports 99.
    return (int) progress;
  }

  /**
   * Same weighting as getDownloadProgressByCodes, but each ';'-separated entry must be an exact
   * task id and unknown ids are skipped. A running task with unknown length sets progress to 0,
   * which is returned only if nothing else was counted; with no usable ids the result stays -2.
   */
  public final int getDownloadProgressByIds(String downloadIDs)
  {
	  float progress = -2.0F;
    float dividend = 0.0F;
    float divisor = 0.0F;

    if ((this.taskList == null) || (this.taskList.size() == 0)) {
      AppLogger.logInfo("DownloadManager", "taskList==null||taskList.size()==0");
      return -2;
    }

    if ((downloadIDs != null) && (downloadIDs.length() > 0)) {
      AppLogger.logDebug("DownloadManager", "getDownloadProgressByDownloadIDs downloadIDs = " + downloadIDs);

      String[] ids = downloadIDs.split(";");
      if ((ids != null) && (ids.length > 0)) {
        for (int i = 0; i < ids.length; i++) {
          DownloadTask task = findTaskById(ids[i]);
          if (task != null)
          {
            AppLogger.logDebug("DownloadManager", "getDownloadProgressByDownloadIDs task id = " + task.getTaskId() + " status " + task.getStatus());
            if (task.getStatus() == 4) {
              dividend += 100.0F;
              divisor += 100.0F;
            } else if (task.getStatus() == 2) {
              AppLogger.logDebug("DownloadManager", "getDownloadProgressByDownloadIDs task id = " + task.getTaskId() + " status RUNNING ,getFileLength() " + 
                task.getFileLength());
              if (task.getFileLength() > 0L) {
                // Long division truncates the per-task percent: 30 of 120 bytes gives 25, 1 of 3
                // gives 33.
                dividend += (float)(task.getDownloaded() * 100L / task.getFileLength());
                divisor += 100.0F;
              } else {
                progress = 0.0F;
              }
            } else if (task.getStatus() == 1) {
              divisor += 100.0F;
            } else if (task.getStatus() == 3) {
              AppLogger.logDebug(" progress HANDLING status = " + task.getStatus() + " code = " + task.getIdentifyCode());
              dividend = (float) (dividend + 99.9);
              divisor += 100.0F;
            } else if (task.getStatus() == 0) {
              AppLogger.logDebug(" progress HANDLING status = " + task.getStatus() + " code = " + task.getIdentifyCode());
              return -1;
            }
          }
        }
      }
    } 
    if (divisor > 0.0F) {
      progress = dividend * 100.0F / divisor;
    }
    AppLogger.logDebug("test!!! totalLength is :" + divisor + 
      " progress is:" + progress + " downloadedLength is: " + dividend);
    return (int) progress;
  }
}
