/*
 * Base for error callbacks tied to an Activity: each onError variant wraps its argument in a
 * dispatcher runnable and posts it through runOnUiThread, so a subclass's handleException and
 * handleMessage run on the UI thread and may update views.
 */
package com.zenlabex.android.ruiklasse.common;

import android.app.Activity;

public abstract class UiCallback implements ErrorCallback{
	
	protected Activity	activity;	
	
	public UiCallback(Activity activity) {
		this.activity = activity;	
	}
	
	@Override
	public final void onError(Exception e) {
		activity.runOnUiThread(new ExceptionDispatcher(this,e));
	}
	
	@Override
	public final void onError(String message) {
		activity.runOnUiThread(new MessageDispatcher(this,message));
	}
	
	protected abstract void handleException(Exception e);
	protected abstract void handleMessage(String message);
}
