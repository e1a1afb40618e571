/*
 * Message handler for GroupSelectTeacherSetActivity that passes each message to BaseHandler first.
 * Its own switch on message.what has only a default branch, so no message code gets extra handling
 * here.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

final class GroupSetHandler extends BaseHandler {
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			default:
				break;
		}
	}

	GroupSetHandler(GroupSelectTeacherSetActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte is never read. Any byte reaches the private constructor.
	 */
	GroupSetHandler(GroupSelectTeacherSetActivity activity, byte unused) {
		this(activity);
	}

	final GroupSelectTeacherSetActivity activity;
}
