package com.zenlabex.android.ruiklasse.view;

/**
 * Callback that receives a message.
 */
public interface MessageCallback {

	/**
	 * Called with a message.
	 * @param message the message text
	 */
	public void onMessage(final String message);
}
