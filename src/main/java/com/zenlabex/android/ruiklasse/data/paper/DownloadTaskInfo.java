/*
 * Holds the state of a download task that DownloadTask runs and DownloadDBHelper stores: identity,
 * target, size and progress, status, stop flag, listener and remaining retries. Both constructors
 * start at status 1 with 20 retries. A task equals another DownloadTask by URL alone.
 */
package com.zenlabex.android.ruiklasse.data.paper;

public class DownloadTaskInfo {

	protected String taskId;

	protected String name;

	protected String url;

	protected String saveDir;

	protected int threadNum;

	protected String fileName;

	protected long fileLength;

	protected long downloaded;

	protected int status;

	protected boolean stopped = false;

	protected DownloadListener listener;

	protected int optionType;

	protected String identifyCode;

	/**
	 * Restarts left for onError(0); set to 20 by both constructors and by resetRetryCount.
	 */
	protected int retryCount;

	/**
	 * For a new task: one thread, a null file name, and zero length and progress.
	 */
	protected DownloadTaskInfo(String taskId, String name, String url,
			String saveDir, int optionType, String identifyCode) {
		this.taskId = taskId;
		this.name = name;
		this.url = url;
		this.saveDir = saveDir;
		threadNum = 1;
		this.optionType = optionType;
		this.identifyCode = identifyCode;
		status = 1;
		retryCount = 20;
	}

	/**
	 * Restores a task with a stored name, size, progress and thread count, the same fields
	 * queryDownloadTasks reads; status still restarts at 1.
	 */
	protected DownloadTaskInfo(String taskId, String name, String url,
			String saveDir, int threadNum, String fileName, long fileLength,
			long downloaded, int optionType, String identifyCode) {
		this.taskId = taskId;
		this.name = name;
		this.url = url;
		this.saveDir = saveDir;
		this.threadNum = threadNum;
		this.fileName = fileName;
		this.fileLength = fileLength;
		this.downloaded = downloaded;
		this.optionType = optionType;
		this.identifyCode = identifyCode;
		status = 1;
		retryCount = 20;
	}

	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public final String getTaskId() {
		return taskId;
	}

	public final String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		// Only another DownloadTask with the same url is equal; any other object, including a
		// plain DownloadTaskInfo, falls back to identity. url must be non-null here and in
		// hashCode.
		if (obj instanceof DownloadTask) {
			return url.equals(((DownloadTask) obj).url);
		}
		return super.equals(obj);
	}

	public final String getFileName() {
		return fileName;
	}

	public final long getFileLength() {
		return fileLength;
	}

	public final int getStatus() {
		return status;
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	public final String getUrl() {
		return url;
	}

	public final String getSaveDir() {
		return saveDir;
	}

	public final String getDisplayFileName() {
		return fileName;
	}

	public final long getDownloaded() {
		return downloaded;
	}

	public final int getThreadNum() {
		return threadNum;
	}

	public final int getOptionType() {
		return optionType;
	}

	public final String getIdentifyCode() {
		return identifyCode;
	}

	public final void resetRetryCount() {
		retryCount = 20;
	}
}
