/*
 * Polls download progress for the lesson's courseware and XML files every two seconds while the
 * activity's downloadFinished flag stays true. Each round joins all file codes into one string,
 * asks DownloadManager for a combined percentage and posts one of four runnables to the activity's
 * handler, chosen by that result. The loop ends when this thread clears the flag or when another
 * thread does.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.DownloadManager;

final class LessonStatusPollThread extends Thread {
	final LessonStartActivity activity;
	
	DownloadManager checker = null; 	 
	public LessonStatusPollThread(LessonStartActivity activity) {
		this.activity = activity;
		checker = DownloadManager.getInstance();
	}

    public final void run() {
    	while (activity.downloadFinished) {
    		// With no pages or no files, the first round takes the finished branch and stops the
    		// loop.
    		int totalPages = activity.pageIndex + activity.pageCount;
			int totalNumber = activity.coursewareFiles.size() + activity.xmlFiles.size();
			// Each code is followed by ';', so files A and B give "A;B;".
			String codes = "";
			for (int i = 0; i < activity.coursewareFiles.size(); i++) {
				codes += activity.coursewareFiles.get(i) + ";";
			}
			for (int i = 0; i < activity.xmlFiles.size(); i++) {
				codes += activity.xmlFiles.get(i) + ";";
			}

			int progress = checker.getDownloadProgressByCodes(codes);
			
			// 100 means done; -1 and 0 each get their own task, and any other value counts as
			// still running.
			if (totalPages == 0 || totalNumber == 0 || progress == 100) {
				activity.downloadFinished = false;
				activity.handler.post(new PollFinishedTask(this));
			} else if (progress == -1) {
				activity.handler.post(new PollErrorTask(this));
			} else if (progress == 0) {
				activity.handler.post(new PollEmptyTask(this));
			} else {
				activity.handler.post(new PollRunningTask(this));
			}
			
			try {
				Thread.sleep(2*1000);
			} catch (InterruptedException e) {
				// An interrupt only cuts this wait short; the loop goes on while the flag is true.
				e.printStackTrace();
			}    		
    	}
    }
}
