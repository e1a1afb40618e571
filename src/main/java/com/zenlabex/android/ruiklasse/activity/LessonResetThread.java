/*
 * Background thread that asks the data service to reset one lesson and reports through the
 * activity's handler. It sends 61231 when the result's selected flag is true. It sends 61232 when
 * the flag is false or an AppException is thrown. NewMainHandler answers 61231 by reloading
 * lessons and 61232 with a failure toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;

public final class LessonResetThread extends Thread {
	
	final NewMainActivity activity;
	
	private String lessonId;
	
	public LessonResetThread(NewMainActivity activity, String lessonId) {
		this.activity = activity;
		this.lessonId = lessonId;
	}
    @Override
    public final void run() {
        try {
            if(activity.dataService.resetLesson(lessonId).selected){
                Message.obtain(activity.handler, 61231).sendToTarget();
            }else{
                Message.obtain(activity.handler, 61232).sendToTarget();
            }
        } catch (AppException e) {
            e.printStackTrace();
            AppLogger.logError(NewMainActivity.TAG, "reset lesson failed ", e);
            Message.obtain(activity.handler, 61232).sendToTarget();
        }
    }
}
