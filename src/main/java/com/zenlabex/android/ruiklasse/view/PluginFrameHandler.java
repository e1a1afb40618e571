/*
 * Moves the plugin frame's window on message 4097 by copying touchX and touchY, cut to ints, into
 * its params and re-applying them; other messages are ignored. It runs on the looper of the thread
 * that built the frame.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Handler;
import android.os.Message;

final class PluginFrameHandler extends Handler {
	 final PluginFloatFrame owner;

	    PluginFrameHandler(PluginFloatFrame pluginFloatFrame) {
	        this.owner = pluginFloatFrame;
	    }

	    public final void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 4097:
	                this.owner.layoutParams.x = (int) this.owner.touchX;
	                this.owner.layoutParams.y = (int) this.owner.touchY;
	                this.owner.windowManager.updateViewLayout(this.owner, this.owner.layoutParams);
	                return;
	            default:
	                return;
	        }
	    }
	}
