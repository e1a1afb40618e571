/*
 * Handler that calls the bound EnhancedSlidingDrawer's IMTStart for messages whose what is 1000,
 * and ignores all other messages.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {
	final EnhancedSlidingDrawer drawer;

	DrawerHandler(EnhancedSlidingDrawer enhancedSlidingDrawer) {
		drawer = enhancedSlidingDrawer;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1000:
			drawer.IMTStart();
			break;
		}
	}
}
