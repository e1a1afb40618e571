/*
 * MessageCallback whose onMessage ignores every message it receives, null included; it only keeps
 * the activity reference.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.MessageCallback;

public final class EmptyTextListener implements MessageCallback {

	final ChallengeTeacherActivity activity;
	
	public EmptyTextListener(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onMessage(String message) {

	}
}
