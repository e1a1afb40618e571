/*
 * Posted by the progress task when playback ends; it disables the seek bar and stop button and
 * enables play again.
 */
package com.zenlabex.android.ruiklasse.activity;

/**
 * 播放结束后恢复按钮状态
 * 
 */
class HomeworkPlaybackStopRunnable implements Runnable {

	final HomeworkPlaybackProgressTask task;

	HomeworkPlaybackStopRunnable(HomeworkPlaybackProgressTask task) {
		this.task = task;
	}

	public void run() {
		task.listener.activity.audioSeekBar.setEnabled(false);
		task.listener.activity.audioPlayButton.setEnabled(true);
		task.listener.activity.audioStopButton.setEnabled(false);
	}
}
