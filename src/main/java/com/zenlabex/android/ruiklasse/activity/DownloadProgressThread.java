/*
 * Polls the download manager every two seconds on a background thread while the activity's
 * backPressed flag is true. Each pass posts one UI runnable to the activity's handler: finished,
 * error, waiting or a progress update. The finished case clears backPressed, which ends the loop,
 * and sets resumed, which the start listeners require. The error case clears resumed.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.DownloadManager;

final class DownloadProgressThread extends Thread{
	final LessonActivity activity;
	DownloadManager downloadManager = null;

	public DownloadProgressThread(LessonActivity activity) {
		super();
		this.activity = activity;
		downloadManager = DownloadManager.getInstance();
	}

	@Override
	public void run() {
		while (activity.backPressed) {
			//根据下载的进度更新UI
			int totalHandled = activity.downloadedCount+activity.totalCount;
			int totalPendingCount = activity.coursewareList.size() + activity.teacherList.size();
			
			String threadCodes = "";
			for(int i=0;i<activity.coursewareList.size();i++){
				String code = (String) activity.coursewareList.get(i);
				threadCodes+=code+";";
			}
			for(int i=0;i<activity.teacherList.size();i++){
				String code = (String) activity.teacherList.get(i);
				threadCodes+=code+";";			
			}
			// Codes are joined with trailing semicolons, e.g. lists [a] and [b] give "a;b;".
			int progress = downloadManager.getDownloadProgressByCodes(threadCodes);
			//跳出循环的条件:没有待下载的资源，或当前正在下载的进度已经是100%
			if (totalHandled == 0 || totalPendingCount == 0 || progress == 100) {
				activity.backPressed = false;
				activity.resumed = true;
				activity.handler.post(new DownloadFinishedUiRunnable(this));
			}else if(progress==-1){
				activity.resumed = false;
				activity.handler.post(new DownloadErrorUiRunnable(this));
			}else if(progress==0){
				activity.handler.post(new DownloadWaitingUiRunnable(this));		
			}else{
				// Mixes the current batch's percentage with items counted as already done. For
				// example, handled 4, pending 2 and progress 50 give (100+200)*100/400 = 75.
				int totalProgress = (progress * totalPendingCount + (totalHandled - totalPendingCount) * 100)*100 / (totalHandled *100);
				activity.handler.post(new DownloadProgressUpdater2(this,totalProgress));
			}
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
