/*
 * Runs on its own named thread and, in its run method, removes every task the download manager
 * currently lists. It first copies each task's id into a separate list and only then deletes them
 * one by one. The lessons and resources lists are recreated at the start of each run. Any
 * exception, including a failed cast of the task list, is caught and logged, which ends that run.
 */
package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Download lesson and resource.
 *
 */
public final class DownloadService implements Runnable {

	private Thread downloadThread;
	
	private String downloadDir = "ruiklasse/downTmp";
	
	private List lessons;
	
	private List resources;
	
	protected RuiKlasseDataService lessonBiz = RKlasseApiImpl.getInstance();

	protected LocalDataManager serverConfig = LocalDataManager.getInstance();

	private DownloadManager fileStore = DownloadManager.getInstance();
	
	/**
	 * Start the service.
	 * 
	 */
	public final void start() {
		downloadThread = new Thread(this);
		downloadThread.setName("DownloadService Thread");
		downloadThread.start();
	}

	/**
	 * Run thread to download lesson and resource.
	 * 
	 */
	@Override
	public final void run() {
		try {
			lessons = new ArrayList();
			resources = new ArrayList();
			
			// cancel all task befor download lesson and resource
			List pList = fileStore.getTaskList();
			// The cast needs getTaskList to return an ArrayList, or it throws into the catch
			// below.
			ArrayList list = (ArrayList) pList;
			List taskList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				DownloadTaskInfo task = (DownloadTaskInfo) list.get(i);
				taskList.add(task.getTaskId());
			}
			// Deletion happens only after every id is collected, so no task is deleted while the
			// task list is being walked.
			for (int i = 0; i < taskList.size(); i++) {
				fileStore.deleteTask((String) taskList.get(i), true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logError("DownloadService", "Failed to download lesson and resource." + e);
		}
	}
}
