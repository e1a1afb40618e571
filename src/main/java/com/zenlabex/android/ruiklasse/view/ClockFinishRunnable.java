/*
 * Posted to the UI thread when the clock animation ends, telling the view's listener which stage
 * finished, at most once per task.
 */
package com.zenlabex.android.ruiklasse.view;

final class ClockFinishRunnable implements Runnable {

	final ClockTimerTask task;
	private final int stage;
	ClockFinishRunnable(ClockTimerTask clockTimerTask, int top) {
		this.task=clockTimerTask;
		stage = top;
	}
	@Override
	public void run() {
		// 只通知一次
        if(task.view.listener != null && !task.finished){
        	// Set before notifying so later posts from the same task skip the call.
        	task.finished = true;
        	task.view.listener.onStage(stage);
        }
		
	}

}
