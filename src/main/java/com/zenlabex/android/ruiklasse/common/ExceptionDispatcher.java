/*
 * Runnable that hands an exception to a UiCallback's handleException, so UiCallback can post that
 * call to the UI thread.
 */
package com.zenlabex.android.ruiklasse.common;

final class ExceptionDispatcher implements Runnable {
	private final Exception exception;
	final UiCallback owner;
	ExceptionDispatcher(UiCallback uicallb,Exception ex){
		owner = uicallb;
		exception = ex;
	}
	
	@Override
	public final void run() {
		owner.handleException(exception);
	}
}
