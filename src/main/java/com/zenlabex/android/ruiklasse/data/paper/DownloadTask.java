/*
 * Runs one download task on its own thread and turns lower-level events into task status changes
 * for its DownloadListener. start spawns a thread whose run creates a FileDownloader with this
 * task as its DownloadListener2, copies the file name and total size from it, and starts the
 * transfer. onProgress and onError are the callbacks this class implements for it. onError also
 * serves as the status setter: it records the new status and notifies the listener. After status 0
 * it retries while retries remain, and after status 4 it unpacks the finished file according to
 * optionType.
 */
package com.zenlabex.android.ruiklasse.data.paper;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.io.File;
import java.io.IOException;

public final class DownloadTask extends DownloadTaskInfo implements
		DownloadListener2, Runnable {
	private FileDownloader worker;

	public DownloadTask(String taskId, String name, String url,
			String saveDir, int optionType, String identifyCode) {
		super(taskId, name, url, saveDir, optionType, identifyCode);
	}

	public DownloadTask(String taskId, String name, String url,
			String saveDir, int threadNum, String fileName, long fileLength,
			long downloaded, int optionType, String identifyCode) {
		super(taskId, name, url, saveDir, threadNum, fileName, fileLength,
				downloaded, optionType, identifyCode);
	}

	/**
	 * Each call starts a new thread, including retries made from onError; onError(2) both sets
	 * status 2 and tells the listener about it.
	 */
	public void start() {
		stopped = false;
		status = 2;
		onError(2);
		Thread thread = new Thread(this);
		thread.setName("DownloadTask");
		thread.start();
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * total replaces downloaded rather than being added to it.
	 */
	@Override
	public void onProgress(long total) {
		downloaded = total;
		AppLogger.logDebug("DownloadTask", "onDownloadedChange:" + total
				+ "/" + fileLength);
		listener.onProgressChanged(taskId, downloaded, fileLength);
	}

	/**
	 * With status 2 set by start, the downloader's threads are cancelled; if run has not yet
	 * created worker, only the stopped flag acts, once run checks it. At status 1 no thread has
	 * been started, so status 6 is reported at once.
	 */
	public void stop() {
		stopped = true;
		if (status == 2) {
			if (worker != null)
				worker.cancelThreads();
		} else if (status == 1) {
			onError(6);
		}
	}

	@Override
	public void onError(int errorStatus) {
		AppLogger.logDebug("DownloadTask", "onStatusChange:url=" + url
				+ ", currentStatus=" + errorStatus + " downId = " + taskId
				+ " filename = " + fileName);
		// Example: with optionType 2, status 3 is reported, the courseware is unzipped, then
		// status 4 is reported. If unzipping throws, status 0 is reported and the file in
		// downloads is deleted. Option types other than 1, 2 and 5 go straight from 3 to 4.
		if (errorStatus == 4) {
			status = 3;
			listener.onStatusChanged(taskId, status, fileName);
			try {
				LocalDataManager.getInstance();
				switch (optionType) {
				case 1:
					AppLogger
							.logInfo(
									"DownloadTask",
									"download ( unzip resoure file )Resource success!!!!!!!!! id= "
											+ taskId);
					LocalDataManager.unzipResourceFile(fileName);
					break;
				case 2:
					AppLogger
							.logInfo(
									"DownloadTask",
									"download ( unzip resoure file )courseware success!!!!!!!!! id= "
											+ taskId);
					LocalDataManager.unzipCourseware(fileName);

					break;
				case 5:
					AppLogger
							.logInfo(
									"DownloadTask",
									"download ( unzip resoure file )Replay Aaudio success!!!!!!!!! id= "
											+ taskId);
					LocalDataManager.unzipReplayAudio(fileName);

					break;
				}
				status = 4;
				listener.onStatusChanged(taskId, status, fileName);
			} catch (Exception e) {
				AppLogger
						.logInfo(
								"DownloadTask",
								"download ( unzip resoure file ) Error !!!!!!!!! id= "
										+ taskId + " delect the file in downloads");
				status = 0;
				listener.onStatusChanged(taskId, status, fileName);
				try {
					AppLogger.logInfo("DownloadTask", "download file delete");
					LocalDataManager.deleteFile("downloads", fileName);
				} catch (IOException e1) {
					e1.printStackTrace();
					AppLogger.logInfo("DownloadTask",
							" delect the zip file failed");
				}
				e.printStackTrace();
			}
		} else {
			if (errorStatus == 0) {
				// retryCount starts at 20, so a task can restart up to 20 times before status 0
				// reaches the listener; during a retry the listener sees status 2 from start
				// instead.
				if (retryCount > 0) {
					AppLogger.logInfo("DownloadTask",
							"download Task Error, retryCount " + retryCount
									+ " retry task !!!!");
					--retryCount;
					start();
					return;
				} else {
					AppLogger.logInfo("DownloadTask",
							"download Task Error, retryCount <=0 !!!!");
				}
			}
			status = errorStatus;
			listener.onStatusChanged(taskId, status, fileName);
		}
	}

	/**
	 * Returns false when saveDir or fileName is missing, when the file does not exist, or when
	 * File.delete fails.
	 */
	public boolean deleteFile() {
		boolean result = false;
		if (saveDir == null || fileName == null) {
			AppLogger.logWarn("DownloadTask", "Illegal argument:saveDir="
					+ (saveDir == null ? "null" : saveDir) + ", fileName="
					+ (fileName == null ? "null" : fileName));
			return false;
		}

		File downloadFile = new File(saveDir, fileName);
		if (downloadFile.exists()) {
			result = downloadFile.delete();
		} else {
			AppLogger.logError("DownloadTask", "delete failed, file not exist "
					+ saveDir + fileName);
		}
		return result;
	}

	@Override
	public void run() {
		// stop may have run before this thread began; reporting 6 here gives the listener the same
		// status stop reports for a task still at status 1.
		if (stopped) {
			AppLogger.logDebug("DownloadTask", "Task " + url
					+ " is terminated. Return directly");
			onError(6);
			return;
		}
		try {
			worker = new FileDownloader(url, saveDir, threadNum, this);
			// Copied before startDownload, so status callbacks made during the transfer carry the
			// file name.
			fileName = worker.getFileName();
			fileLength = worker.getTotalSize();
			worker.startDownload();
		} catch (IOException e) {
			AppLogger.logInfo("DownloadTask", "Download failed : " + url, e);
		}
	}
}
