/*
 * Application exception that pairs a string-resource id, used as the error code, with the raw
 * message and a user-facing text looked up from that resource. Constructors without a code fall
 * back to R.string.unknow.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

public final class AppException extends Exception {
	private int errorCode = -1;
	private String rawMessage;
	private String displayMessage;
	private Throwable cause;

	public AppException(String message) {
		this(R.string.unknow, message, null);
	}
	
	public AppException(String message, Throwable cause) {
		this(R.string.unknow, message, cause);
	}
	
	public AppException(int errorCode, String message) {
		this(errorCode, message, null);
	}
	
	public AppException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		this.rawMessage = message;
		// errorCode must be a valid string resource id, because it is resolved at once through the
		// application context and getString throws for an unknown id.
		this.displayMessage = RuiKlasseApplication.getAppContext().getString(errorCode);
		this.cause = cause;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getRawMessage() {
		return rawMessage;
	}

	public final String getDisplayMessage() {
		return displayMessage;
	}
	
	@Override
	public final Throwable getCause() {
		return this.cause;
	}
}
