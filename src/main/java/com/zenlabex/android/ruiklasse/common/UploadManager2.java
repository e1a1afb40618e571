/*
 * Process-wide queue of upload tasks. addDownloadTask creates a task with an unused id and appends
 * it. scanTasks starts the first status-1 task, but only when no task has status 2. All tasks
 * share one UploadStatusListener, which rescans the queue when a task reports status 6, 4 or 0, so
 * waiting tasks move forward as earlier ones end. The list is private and no method here removes
 * tasks from it.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.upload.UploadFileStatusListener;
import com.zenlabex.android.ruiklasse.upload.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UploadManager2 {
	private static UploadManager2		      instance	     = null;	// 单例
	
	private List				      tasks			 = new ArrayList();	// 任务列表	
	
	private UploadStatusListener   statusListener =null;	//upload状态变化监听器	
	
	private UploadManager2() {
		statusListener = new UploadStatusListener(this);
	}
	
	/**
	 * Creates the single instance lazily, on the first call.
	 */
	public static UploadManager2 getInstance() {
		if (instance == null) {
			instance = new UploadManager2();
		}
		return instance;
	}
	
	/**
	 * 如果没有状态为2的任务，则启动第一个状态为1的任务
	 */
	final void scanTasks() {
	    AppLogger.logDebug("UploadManager", "scanTask <<<<<<<<<<<<<<<"); 
		int i = 0;
		
		for( UploadTask task : (List<UploadTask>)tasks ){
        	if (task.getStatus() == 2) {
				i++;
		    }
		}
		
		// i holds the number of status-2 tasks; if any exist, nothing new is started.
		if( i <= 0 && tasks.size() > 0 ) {
		    for( UploadTask task : (List<UploadTask>)tasks ){
            	if (task.getStatus() == 1) {
            		i++;
            		task.start();
            		// i is at least 1 after a start, so the loop always stops after starting the
            		// first status-1 task it finds.
            		if( i > 0 ) {
            			break;
            		}
            	}
            }
	    }
	
	    AppLogger.logDebug("UploadManager", " >>>>>>>>>>>>>>>> scanTask"); 
	}
	
	private boolean hasTask(String taskId) {
		for (UploadTask task : (List<UploadTask>)tasks) {
			if (task.getTaskId().equals(taskId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 添加任务
	 * 
	 * @return taskId，没有SD卡时返回null
	 */
	public final String addDownloadTask(String attachId, String filePath, int fileType,
			UploadFileStatusListener progressListener, HashMap params ) {
		String taskId;
				
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The id is the current millisecond time followed by an unpadded random number from 0
			// to 999: time 123456 and 42 give "12345642". The loop draws again while the id
			// matches a queued task.
			taskId = String.valueOf(System.currentTimeMillis())
					+ String.valueOf((int) (Math.random() * 1000));
	
			while (hasTask(taskId)) {
				taskId = String.valueOf(System.currentTimeMillis())
						+ String.valueOf((int) (Math.random() * 1000));
			}
	
			UploadTask task = new UploadTask(taskId, attachId, filePath, fileType,
					progressListener, statusListener, params);
			// The task is only queued here; it starts when rescanTaskIfReady or a status callback
			// leads to scanTasks.
			tasks.add(task);
		}else{
		    // Without mounted external storage no task is created, and the caller gets null after
		    // a toast.
		    taskId =null;
		    AppLogger.logDebug("UploadManager", "addDownloadTask no sd card"); 
		    CommonUtils.showToastById(R.string.no_sd_card);
		}
	
		return taskId;
	}
	
	/**
	 * 如果指定任务的状态为1，则重新扫描队列
	 */
	public final void rescanTaskIfReady(String taskId) {
		// An unknown id does nothing, and the queue is rescanned only while that task is in status
		// 1, so calling this for a task that has started or ended has no effect.
		UploadTask task = null;
	
		if( this.tasks != null ){
			if( this.tasks.size() > 0 ) {
				for( int i = 0; i < this.tasks.size(); i++ ) {
					if( ((UploadTask) this.tasks.get(i)).getTaskId().equals(taskId) ) {
						task = (UploadTask) this.tasks.get(i);
						break;
					}
				}
	
			}
		}
	
		if (task != null && task.getStatus() == 1) {
			scanTasks();
		}
	}
}
