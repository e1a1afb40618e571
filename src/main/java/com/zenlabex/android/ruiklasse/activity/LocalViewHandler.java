/*
 * Message handler for LocalViewActivity that keeps the activity but passes every message straight
 * to BaseHandler without acting on any.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

final class LocalViewHandler extends BaseHandler {

	final LocalViewActivity activity;

	LocalViewHandler(LocalViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
