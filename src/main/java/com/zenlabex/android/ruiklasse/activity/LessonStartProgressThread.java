/*
 * Drives the lesson-start progress display from a background thread. It sleeps between steps and
 * posts each view change to the activity's handler, so the change runs on the handler's thread
 * rather than this one. After about 41 seconds (1 + 6×2 + 8 + 10×2) it sends message 3 to the
 * handler.
 */
package com.zenlabex.android.ruiklasse.activity;

final class LessonStartProgressThread extends Thread {
	final LessonStartActivity activity;
	
	LessonStartProgressThread(LessonStartActivity activity) {
		this.activity = activity;
	}
	
    public final void run() {
        try {
			Thread.sleep(1*1000);
	        // Six steps set progress to 10, 20 … 60, two seconds apart.
	        for(int i=0;i<6;i++)    
	        {   
	            activity.handler.post(new ProgressStepTask(this, i));   
	            Thread.sleep(2*1000);    
	        }  
	        activity.handler.post(new ProgressStartTask(this));
			Thread.sleep(8*1000);
	        activity.handler.post(new ProgressStopTask(this));
	        // Ten more steps run from 10 up to 100, two seconds apart.
	        for(int i=0;i<10;i++)    
	        {   
	            activity.handler.post(new ProgressLoopTask(this, i));   
	            Thread.sleep(2*1000);    
	        }
	        // 进入上课画面 (LessonStartHandler message 3)
	        activity.handler.sendEmptyMessage(3);
		} catch (InterruptedException e) {
			// An interrupt during any sleep ends the run early, and message 3 is then never sent.
			e.printStackTrace();
		} 
    }  
}
