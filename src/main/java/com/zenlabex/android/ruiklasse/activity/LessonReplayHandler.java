package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class LessonReplayHandler extends BaseHandler
{

	final LessonReplayListActivity activity;

	LessonReplayHandler(LessonReplayListActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 70001:
			// Dialogs are neither shown nor removed once the activity is finishing.
			if (!activity.isFinishing())
			{
				Bundle bundle = new Bundle();
				// For 70001, msg.obj must be a String. The text reaches the dialog under the key
				// "message".
				bundle.putString("message", (String) msg.obj);
				activity.showDialog(10006,
						bundle);
			}
			break;

		case 70002:
			if (!activity.isFinishing())
			{
				activity.removeDialog(10006);
			}
			break;

		case 70003:
			Exception exception = (Exception) msg.obj;
			AppLogger.logError(LessonReplayListActivity.TAG,
					"some error occurred when getting data!", exception);
			break;

		case 71003:
			// Downloads start only for an index inside the list whose entry is non-null.
			if (activity.lessonList != null
					&& activity.lessonList.size() > activity.currentLessonIndex)
			{
				if (activity.lessonList.get(activity.currentLessonIndex) != null)
				{
					activity.showLessonDetailDialog(activity.lessonList
							.get(activity.currentLessonIndex));
				}
			}
			break;
		case 71001:
			activity.showCustomizeLessonDialog();
			break;
		case 71011:
			activity.showLessonList();
			break;
		case 71012:
			activity.showLessonList();
			break;
		case 71010:
			activity.showLessonList();
			break;
		default:
			break;
		}
	}

}
