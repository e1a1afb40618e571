/*
 * Handler bound to an InvestigationSettingActivity that adds no message cases of its own. Every
 * message is passed straight to BaseHandler.handleMessage.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

final class InvestigationSettingHandler extends BaseHandler {
	final InvestigationSettingActivity activity;

	InvestigationSettingHandler(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
	}
}
