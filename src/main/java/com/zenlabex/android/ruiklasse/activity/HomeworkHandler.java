/*
 * Handler that turns the result codes posted by the homework loading threads into updates on the
 * homework list activity. Every handled code first removes dialog 10001 and then calls one
 * activity callback. Code 2 also records the cache time, and code -1 shows a failure toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class HomeworkHandler extends BaseHandler {
private HomeworkHandler(HomeworkListActivity activity) {
	super();
	this.activity = activity;
}

/**
 * The byte argument is never read; construction goes through the private constructor.
 */
HomeworkHandler(HomeworkListActivity activity, byte unused) {
	this(activity);
}

final HomeworkListActivity activity;

@Override
public final void handleMessage(Message msg) {
	super.handleMessage(msg);
	// Codes other than -1, 1 and 2 get nothing beyond the base handler's processing.
	switch (msg.what) {
	case -1: // 加载失败
		activity.removeDialog(10001);
		activity.onLoadFailed();
		CommonUtils.showShortToast("获取作业相关信息失败");
		break;
	case 1: // 获取所有科目信息
		activity.removeDialog(10001);
		activity.onSubjectLoaded();
		break;
	case 2: //  获取作业列表成功
		activity.removeDialog(10001);
		activity.onHomeworkLoaded();
		activity.saveCacheTime();
		break;
	}
}
}
