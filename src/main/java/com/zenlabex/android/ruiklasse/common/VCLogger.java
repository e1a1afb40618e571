/*
 * Sends exceptions and plain messages to AppLogger at error level under the fixed "VCLog" tag; an
 * exception is logged with an empty message.
 */
package com.zenlabex.android.ruiklasse.common;

public final class VCLogger {

	private static String TAG = "VCLog";
	
	public static void logException(Exception e) {
		AppLogger.logError(TAG, "", e);
	}

	public static void logMessage(String msg) {
		AppLogger.logError(TAG, msg);
	}

}
