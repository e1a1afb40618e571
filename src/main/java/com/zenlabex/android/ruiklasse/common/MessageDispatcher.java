/*
 * Runnable that hands a message string to a UiCallback's handleMessage, letting UiCallback run
 * that call on the UI thread.
 */
package com.zenlabex.android.ruiklasse.common;

final class MessageDispatcher implements Runnable {
	private final String message;
	final UiCallback owner;
	MessageDispatcher(UiCallback ownerObj,String msg){
		owner= ownerObj;
		message = msg;
	}

	@Override
	public final void run() {
		owner.handleMessage(message);
	}
}
