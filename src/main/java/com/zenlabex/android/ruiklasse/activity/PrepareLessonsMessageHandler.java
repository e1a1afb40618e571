/*
 * Turns worker messages for the lesson preparation screen into UI actions. 30001 shows dialog
 * 10001 with the text in msg.obj, and 30002 and 30003 remove it; 30003 also logs an error and
 * shows a network error toast. 30004 lists the lessons, and 30005 opens LessonActivity and closes
 * this screen. Unknown codes are only logged.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.VCLogger;

/**
 * 消息处理
 *
 */
final class PrepareLessonsMessageHandler extends BaseHandler {

	final PrepareLessonsActivity activity;

	PrepareLessonsMessageHandler(PrepareLessonsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 30001:
			String message = (String) msg.obj;
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			activity.showDialog(10001, bundle);
			break;
		case 30002:
			activity.removeDialog(10001);
			break;
		case 30003:
			AppLogger.logError(PrepareLessonsActivity.TAG, "some error occurred when getting data!");
			activity.removeDialog(10001);
			CommonUtils.showShortToast(activity.getString(R.string.error_newmain_network));
			break;
		case 30004:
			activity.showLessons();
			break;
		case 30005:
			Intent intent = new Intent(activity.context,LessonActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle b = new Bundle();
			// pendingLessons must hold at least one entry; only the first is passed on as
			// lessonId, with the selected code as classId.
			b.putString("lessonId", (String) activity.pendingLessons.get(0));
			b.putString("classId", activity.selectedCode);
			b.putInt("newMainStart", 1);
			intent.putExtras(b);
			activity.startActivity(intent);
			// The screen finishes right after, so it is not left in the back stack.
			activity.finish();
			break;
		default:
			VCLogger.logMessage("Not handled message.[" + msg.what + "]");
			break;
		}

	}
}
