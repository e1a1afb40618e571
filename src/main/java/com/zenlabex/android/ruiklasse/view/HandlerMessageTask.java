/*
 * Bridges the Timer's background thread to the thread of BaseActivity's shared handler. run() only
 * enqueues one message with a null obj, so all handling happens on the handler's thread.
 */
package com.zenlabex.android.ruiklasse.view;

import com.zenlabex.android.ruiklasse.activity.BaseActivity;

import java.util.TimerTask;

/**
 * Timer task that posts message 2009 to the activity handler.
 *
 */
final class HandlerMessageTask extends TimerTask {
	
    public HandlerMessageTask(final PanelSlidingDrawer slidingDrawer) {
    	this.drawer = slidingDrawer;
	}
    
    @Override
    public final void run() {
    	BaseActivity.getBaseHandler().obtainMessage(2009, null).sendToTarget();
    }
    
    final PanelSlidingDrawer drawer;
}
