/*
 * Handler for HelpGuideActivity that passes every message straight to BaseHandler.handleMessage
 * and adds no handling of its own.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

public final class HelpGuideHandler extends BaseHandler {
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
	}

	public HelpGuideHandler(HelpGuideActivity activity) {
		this.activity = activity;
	}

	final HelpGuideActivity activity;
}
