package com.zenlabex.android.ruiklasse.activity;

/**
 * Holds the login activity it was created for.
 */
final class StateHolder {

	final LoginActivity activity;

	StateHolder(LoginActivity activity) {
		this.activity = activity;
	}
}
